/*
 * Background service whose intent handler runs a set of startup chores unless the intent carries a
 * true WAKEUP extra. The chores are: start app-list loading, cache app icons from the stored
 * encrypted config, send throttled online and referrer reports, log an update event when the
 * installed version code rises, and start the update check, ad config fetch and config refresh.
 * The encrypted config under attention_apps_info_config is shared with refreshAppPathConfig, which
 * rewrites it along with its timeout and save time. prepareUpdate downloads a newer version's file
 * into internal storage, keeps its path in NEW_VERSION_INSTALL_PATH, and posts a notification that
 * opens the main activity with the update dialog flag.
 */
package com.drasara.android.components;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.drasara.android.R;
import com.drasara.android.ShareApplication;
import com.drasara.android.ads.ActiveUserChecker;
import com.drasara.android.ads.FolderListLoader;
import com.drasara.android.ads.ReferrerReporter;
import com.drasara.android.activity.MainForShareActivity;
import com.drasara.adconfig.AdConfigManager;
import com.drasara.util.ShareHelper;
import com.drasara.model.AppListManager;
import com.drasara.model.AppListInitTask;
import com.fw.basemodules.crypto.StringCipher;
import com.fw.basemodules.model.AppVersionInfo;
import com.fw.basemodules.update.UpdateChecker;
import com.beldavia.utils.DeviceUtils;
import com.beldavia.utils.AnalyticsTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMService extends IntentService {

    public IMService() {
        super("Service");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // A null intent counts as a normal launch; only WAKEUP=true skips all the work below.
        boolean isLaunchHome = true;
        if (intent != null) {
            isLaunchHome = !intent.getBooleanExtra("WAKEUP", false);
        }
        if (isLaunchHome) {
            AppListManager appListManager = AppListManager.getInstance(this);
            // App-list initialization runs on its own pool thread, so it proceeds alongside the
            // rest of this handler.
            Executors.newCachedThreadPool().execute(new AppListInitTask(appListManager));
            // This is the same encrypted string that refreshAppPathConfig saves; when nothing is
            // saved, the empty default goes to decrypt.
            String configStr = this.getSharedPreferences("ZalveVia", 0)
                    .getString("attention_apps_info_config", "");
            String configData = StringCipher.decrypt(configStr, -15);
            String appPathConfig = ShareHelper.getAppPathConfig(configData);
            ShareHelper.cacheAppIcons(this, appPathConfig);
            SharedPreferences pref = this.getSharedPreferences("ZalveVia", 0);
            long lastLogOnlineTime = pref.getLong("ONLINE_LOG_LAST_TIME", 0L);
            // Report the online state at most once every ten minutes.
            if (System.currentTimeMillis() - lastLogOnlineTime > 600000L) {
                // The time is stored before the ad ID is fetched, so each report starts a new
                // ten-minute wait whatever the fetch does; for example, last 1,000,000 ms and now
                // 1,500,000 ms gives 500,000, which skips the report, while a stored 0 always
                // reports.
                pref.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
                DeviceUtils.fetchAdvertisingId(this, new ActiveStatCallback(this, this));
            }

            ReferrerReporter.reportReferrer(this, null);


            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A backed-up install referrer, when present, triggers an active-user check.
            String referrerBackup = defaultPrefs.getString("INSTALL_REFERRER_BACKUP", null);
            if (!TextUtils.isEmpty(referrerBackup)) {
                ActiveUserChecker.checkActiveUser(this, referrerBackup, null);
            }
            // The stored code is the last version seen; 0 means none has been stored yet.
            int updateVersionCode = pref.getInt("PREF_KEY_UPDATE_VERSION_CODE", 0);
            int appVersionCode = ShareHelper.getAppVersionCode(this);
            SharedPreferences.Editor edit = pref.edit();

            // The first run only records the current version. Later, an event fires only when the
            // installed code is higher: stored 10 and installed 12 logs src "10" and stores 12,
            // while equal or lower codes change nothing.
            if (updateVersionCode <= 0) {
                edit.putInt("PREF_KEY_UPDATE_VERSION_CODE", ShareHelper.getAppVersionCode(this)).commit();
            } else {
                if (appVersionCode > updateVersionCode) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("src", String.valueOf(updateVersionCode));
                    AnalyticsTracker.getInstance(this).logEvent(
                            "appupdate",
                            map);
                    edit.putInt("PREF_KEY_UPDATE_VERSION_CODE", appVersionCode).commit();
                }

            }
            // prepareUpdate does network and file work, so it runs on a separate thread after a
            // ten-second delay.
            new Thread(new UpdateCheckTask(this, this)).start();

            AdConfigManager.fetchAsync(this, "");
            // The refresh runs on its own thread and caches icons itself when it receives a new
            // config array.
            new Thread(new AppPathConfigRefreshTask(this)).start();
        }

    }

    /**
     * Returns the available update when it is newer than the installed version, otherwise null.
     */
    public static AppVersionInfo prepareUpdate(Context cxt) {
        AppVersionInfo info = UpdateChecker.getInstance(cxt).checkUpdate();
        // Without a download URL there is nothing to fetch, so null is returned before any
        // preference is touched.
        if (info == null || info.downloadUrl == null || info.downloadUrl.length() == 0) {
            return null;
        }
        SharedPreferences sharedPrefs = cxt.getSharedPreferences("ZalveVia", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // When the installed version already matches or passes the offered one, any earlier
        // downloaded file is deleted and its stored path cleared.
        if (ShareHelper.getAppVersionCode(cxt) >= info.versionCode) {
            String oldFilePath = sharedPrefs.getString("NEW_VERSION_INSTALL_PATH", "");
            if (oldFilePath != null && oldFilePath.length() != 0) {
                try {
                    (new File(oldFilePath)).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            editor.putString("NEW_VERSION_INSTALL_PATH", "").commit();
            return null;
        }
        // The local name is the URL text after the last occurrence of character 47, prefixed by
        // the version code and two underscores; version 7 with a tail of app.apk gives 7__app.apk.
        String filename = info.downloadUrl.substring(info.downloadUrl.lastIndexOf(47) + 1, info.downloadUrl.length());
        String tempFilename = info.versionCode + "__" + filename;
        File tempFile = new File(cxt.getFilesDir(), tempFilename);
        String ret = sharedPrefs.getString("NEW_VERSION_INSTALL_PATH", "");
        // A file already downloaded for this version, with a non-empty stored path, is reused
        // without a new download or notification.
        if (tempFile.exists() && ret.length() != 0) {
            return info;
        }
        File fileDir = cxt.getFilesDir();
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // The path is cleared before downloading so that a download cut short leaves no stored
        // path to a partial file.
        editor.putString("NEW_VERSION_INSTALL_PATH", "").commit();
        if (downloadFile(cxt, info.downloadUrl, tempFilename)) {
            // The path is only staged in the editor here and is committed after the notification
            // attempt.
            editor.putString("NEW_VERSION_INSTALL_PATH", tempFile.getAbsolutePath());

            try {
                cxt.getSharedPreferences("ZalveVia", 0);
                NotificationManager nm = (NotificationManager) cxt.getSystemService("notification");
                // Any earlier notification with this id is cancelled before the new one is posted.
                nm.cancel(-444444);
                String notificationTitle = cxt.getString(R.string.notification_self_update_summary);
                String notificationBody = cxt.getString(R.string.notification_self_update_descr);

                int iconres = R.drawable.icon;

                NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt, ShareApplication.CHANNEL);
                builder.setContentText(notificationBody);
                builder.setContentTitle(notificationTitle);
                builder.setSmallIcon(iconres);
                builder.setAutoCancel(true);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);

                NotificationManagerCompat.from(cxt);
                Intent startIntent = new Intent(cxt, MainForShareActivity.class);
                // This extra makes the main activity show the update dialog when the notification
                // is tapped.
                startIntent.putExtra("INTENT_SHOW_UPDATE_DIALOG", true);
                startIntent.setFlags(268468224);
                PendingIntent intent = PendingIntent.getActivity(cxt, 0, startIntent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intent);
                nm.notify(-444444, builder.build());
            } catch (Exception e) {
            }

            // Exceptions from building the notification are caught above, so this commit of the
            // new path still runs.
            editor.commit();
            return info;
        }
        // After a failed download the path stays empty, yet the update info is still returned
        // rather than null.
        editor.putString("NEW_VERSION_INSTALL_PATH", "");
        editor.commit();
        return info;
    }

    /**
     * Streams the URL's response body into a file in the app's files directory. It returns true
     * once the stream is read to its end and false after any exception; the output stream is
     * closed in every case.
     */
    @SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
    private static boolean downloadFile(Context cxt, String url, String output) {
        FileOutputStream fos = null;
        try {
            URL fileUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) fileUrl.openConnection();
            urlConnection.connect();
            // Readable by the installer; MODE_WORLD_READABLE throws from API 24.
            fos = cxt.openFileOutput(output, Context.MODE_PRIVATE);
            // The false argument grants read access to every user, not just the owner.
            cxt.getFileStreamPath(output).setReadable(true, false);
            InputStream is = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int len1 = 0;

            // read returns -1 at end of stream, so the loop stops once no more bytes arrive.
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return false;
    }


    /**
     * Downloads the encrypted config again after its server-given timeout has passed, stores it
     * with the new timeout, and caches the app icons it lists.
     */
    public static void refreshAppPathConfig(Context cxt) {
        SharedPreferences sharedPreferences = cxt.getSharedPreferences("ZalveVia", 0);
        long timeOut = sharedPreferences.getLong("app_icon_path_time_out", 0L);
        long timeSaved = sharedPreferences.getLong("app_icon_path_save_time", 0L);
        // The timeout is kept in seconds and the save time in milliseconds. For example, timeout
        // 3600 saved 3,601,000 ms ago exceeds 3,600,000 and refreshes. With nothing stored, both
        // are 0, so the first call always refreshes.
        if (System.currentTimeMillis() - timeSaved > timeOut * 1000L) {
            FolderListLoader appPathConfigLoader = new FolderListLoader(cxt);
            String result = (String) appPathConfigLoader.load();
            String data = StringCipher.decrypt(result, -15);
            // saveTimestamp runs before the response is checked, so it is called even when data is
            // null or parsing fails.
            ShareHelper.saveTimestamp(cxt, "app_icon_path_save_time");
            if (null != data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject jsonData = json.optJSONObject("data");
                    // A missing timeOut gives 0, which makes the next call refresh again; a
                    // missing "data" object leaves jsonData null, and the resulting
                    // NullPointerException is caught below.
                    long resTimeOut = jsonData.optLong("timeOut");
                    JSONArray array = jsonData.optJSONArray("appPathConfig");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Timeout and config are replaced only when an appPathConfig array is present;
                    // the raw encrypted result is stored, matching how onHandleIntent decrypts it.
                    if (array != null) {
                        editor.putLong("app_icon_path_time_out", resTimeOut);
                        editor.putString("attention_apps_info_config", result);
                        ShareHelper.cacheAppIcons(cxt, array.toString());
                    }
                    // Without the array, this commit writes nothing.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
