/*
 * Creates POST requests for the app server with fixed defaults and an identifying header. create
 * sets the encoder, ResponseParser, gzip acceptance and the token header. buildToken gathers
 * device and app details as JSON and Base64-encodes them.
 */
package com.drasara.android.http;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import lib.net.http.client.DefaultEncoder;
import lib.net.http.client.Method;
import lib.net.http.client.Request;

import com.drasara.android.ads.ReferrerReporter;
import com.drasara.util.ChannelHelper;
import com.beldavia.utils.Base64Encoder;
import com.beldavia.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * The http request builder for create and initialize a Http request entity.
 */
public final class RequestBuilder extends Request {
    private final static String AUTH_STR = "YOUR_APP_KEY_0";

    public static RequestBuilder create(Context context, String baseUrl) {
        RequestBuilder builder = new RequestBuilder(context, baseUrl);
        // debug is static on Request, so every create call switches it off for all requests, which
        // also stops ResponseParser from keeping raw text.
        debug = false;
        builder.encoder = new DefaultEncoder();
        builder.handler = new ResponseParser();
        builder.setMethod(Method.POST);
        builder.setConditionalMethods(new Method[] {Method.POST});
        builder.setAcceptEncoding("gzip");
        builder.addHeader("token", new Object[] {buildToken(context)});
        return builder;
    }

    private RequestBuilder(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    private static String buildToken(Context context) {
        String token = "null";

        try {
            JSONObject obj = new JSONObject();
            String uid = DeviceUtils.getShareId(context);
            obj.put("osv", Build.VERSION.RELEASE);
            obj.put("model", Build.MODEL);
            obj.put("uid", uid);
            obj.put("chan", ChannelHelper.getChannel(context));
            obj.put("vn", "1.3.4.5");
            obj.put("vc", 10001345);
            obj.put("androidid", DeviceUtils.getAndroidId(context));
            obj.put("googleaid", DeviceUtils.getGoogleAdId(context));
            // appkey is AUTH_STR cut just before its last underscore.
            obj.put("appkey", AUTH_STR.substring(0, AUTH_STR.lastIndexOf("_")));

            long time;
            time =
                PreferenceManager.getDefaultSharedPreferences(context).getLong("INSTALL_TIME",
                    -1l);
            // INSTALL_TIME is stored in milliseconds and sent in seconds; a missing or
            // non-positive value is sent as -1.
            time = time > 0 ? time / 1000 : -1;
            obj.put("installTime", time);
            int installVc =
                PreferenceManager.getDefaultSharedPreferences(context).getInt("INSTALL_VERSION_CODE",
                    0);
            obj.put("installVc", installVc);
            String refer = ReferrerReporter.getInstallReferrerBackup(context);
            if (!TextUtils.isEmpty(refer)) {
                // The refer key is left out entirely when no backup referrer is stored.
                obj.put("refer", refer);
            }
            // Any exception while building the JSON leaves the header value as the text null, so
            // create still succeeds.
            token = Base64Encoder.encode(obj.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

}
