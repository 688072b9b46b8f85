/*
 * Keeps the ad config JSON in private shared preferences and refreshes it from the config server
 * once it is older than the lifetime the server gave. loadConfig reads the stored text, timestamp
 * and timeout and decides whether to reuse them. Otherwise it builds the URL with buildConfigUrl,
 * fetches it and stores the new text with the current time. fetchAsync runs the same path on a
 * background thread and parses view 1. expireTimeout is static, so the last loadConfig call in any
 * instance sets it for all of them.
 */
package com.drasara.adconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.beldavia.utils.DeviceUtils;
import com.beldavia.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad config manager class. Requests the config data from the server and stores it in the
 * shared preferences.
 */
public final class AdConfigManager {

    /** interface for config change */
    public static interface AdConfigListener {
    }

    /** the config expired timeout, read from stored data, -1: not set */
    private static long expireTimeout = -1;

    /** store context for async request */
    private WeakReference<Context> contextRef;

    /** screen size */
    public static String screenSize;

    public String appId;

    public AdConfigManager(WeakReference<Context> context, String appId) {
        this.contextRef = context;
        this.appId = appId;
        // screenSize is static and filled once for all instances; if the context is gone or the
        // lookup throws, it stays null and the next construction tries again.
        if (null == screenSize) {
            Context c = context.get();
            if (c != null) {
                try {
                    WindowManager windowMgr = (WindowManager) c
                            .getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowMgr.getDefaultDisplay();
                    screenSize = display.getWidth() + "x" + display.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Get the stored config data, for other module outside this class to get config data, Request
     * from server if config data is expired.
     * 
     * @param checkForce use the stored config data even if it is expired
     * @return JSON format config string.
     */
    public final String loadConfig(boolean checkForce) {
        Context context = this.contextRef.get();
        if (null == context) return null;

        SharedPreferences sp = context.getSharedPreferences("adsconfig_new", Context.MODE_PRIVATE);
        String adConfig = sp.getString("config", null);
        long adConfigTimestamp = sp.getLong("timestamp", -1);
        expireTimeout = sp.getLong("configExpireTimeout", -1);

        // Text shorter than 10 characters counts as no data. With nothing stored, timestamp and
        // timeout are both -1, so their sum is -2 and the data is never fresh.
        boolean isDataValid = (adConfig != null && adConfig.length() >= 10);
        boolean isDataFresh = System.currentTimeMillis() < (adConfigTimestamp + expireTimeout);
        // checkForce reuses any valid stored text regardless of age; without it, the text is
        // reused only while the current time is before timestamp plus timeout.
        if (isDataValid && (checkForce || isDataFresh)) {
            Log.d("AdConfigManager", "Using stored config data");
        } else {
            String urlGetConfig = null;
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                long installTime = prefs.getLong("INSTALL_TIME", 0) / 1000l;
                int versionCode = DeviceUtils.getVersionCode(context);
                urlGetConfig = buildConfigUrl(context, appId, installTime, versionCode);
            } catch (SecurityException e) {
                e.printStackTrace();
                // A SecurityException while gathering device data leaves an empty URL for the
                // fetch below.
                urlGetConfig = "";
            }
            new HttpUtils();
            adConfig = HttpUtils.fetch(urlGetConfig);
            // A failed or empty fetch leaves the stored entry untouched, and the method then
            // returns null rather than the older stored text.
            if (!TextUtils.isEmpty(adConfig)) {
                try {
                    JSONObject json = new JSONObject(adConfig);
                    // The server gives the lifetime in seconds, so expired 3600 becomes 3600000 ms
                    // and keeps the data fresh for one hour. A missing or bad value stores -1, so
                    // the next call finds the data stale at once.
                    expireTimeout = json.getInt("expired") * 1000L;
                } catch (JSONException | NullPointerException e) {
                    expireTimeout = -1;
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("config", adConfig);
                editor.putLong("timestamp", System.currentTimeMillis());
                editor.putLong("configExpireTimeout", expireTimeout);
                editor.commit();
            }
        }
        // The literal text null from the server is treated the same as no config.
        return (TextUtils.isEmpty(adConfig) || adConfig.equals("null")) ? null : adConfig;
    }

    /**
     * Async load config data
     * 
     * @param context the UI context to show ad
     * @param appId the app id
     */
    public static void fetchAsync(final Context context, final String appId) {
        ExecutorService threadPool = Executors.newCachedThreadPool();
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                AdConfigManager manager = new AdConfigManager(new WeakReference<Context>(context),
                        appId);
                // Passing false means a stale stored config causes a new fetch on this background
                // thread.
                String config = manager.loadConfig(false);
                if (!TextUtils.isEmpty(config)) {
                    int testViewId = 1;
                    AdConfig adConfig = AdConfig.parse(config, testViewId);
                }
            }
        });
    }

    /**
     * Build the GP config server Url.
     * 
     * @param context the app context
     * @param appId the app id
     * @param installTime the installation time
     * @param versionCode the app version code
     * @return the url format string
     */
    private static String buildConfigUrl(Context context, String appId, long installTime,
            int versionCode) {
        String deviceId = DeviceUtils.getAndroidId(context);
        String version = String.valueOf(Build.VERSION.SDK_INT);
        String language = DeviceUtils.getLocale(context);

        String deviceModel = "null";
        try {
            // The device name is URL-encoded; if UTF-8 is unsupported, the parameter stays the
            // text null.
            deviceModel = URLEncoder.encode(Build.DEVICE, "UTF-8");
        } catch (UnsupportedEncodingException e) {}
        String uid = DeviceUtils.getShareId(context);
        String packageName = context.getPackageName();
        String ii = "0";
        // This local shadows the static screenSize field, so the URL carries the DeviceUtils
        // value, not the one measured in the constructor.
        String screenSize = DeviceUtils.getScreenSize(context);

        return String
                .format(Locale.US,
                        "http://ads.appserver.example/gp_ads_config.php?appid=%s&di=%s&av=%s&l=%s&dm=%s&uid=%s&pkg=%s&ii=%s&dpi=%s&installTime=%s&vc=%s",
                        appId, deviceId, version, language, deviceModel, uid, packageName, ii,
                        screenSize, installTime, versionCode);
    }
}
