package com.drasara.android.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drasara.android.http.RequestBuilder;
import com.drasara.android.http.ResponseParser;

import lib.net.http.client.Response;
import lib.net.json.JsonMap;

/**
 * The install referrer, kept in the default preferences (INSTALL_REFERRER_BACKUP), and the stats
 * sent with it (stat/referrer, stat/active, stat/login ...). The request's token header carries the
 * device, channel and referrer too.
 */
public final class ReferrerReporter {

    private static final String BACKUP = "INSTALL_REFERRER_BACKUP";
    private static final String REPORTED = "INSTALL_REFERRER_REPORTED";

    private ReferrerReporter() {
    }

    /** The kept install referrer, null when none was received. */
    public static String getInstallReferrerBackup(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(BACKUP, null);
    }

    /** Keeps the given referrer (null keeps the one kept before) and reports it once. */
    public static void reportReferrer(Context context, String referrer) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != referrer) {
            prefs.edit().putString(BACKUP, referrer).putBoolean(REPORTED, false).commit();
        }
        if (null != getInstallReferrerBackup(context) && !prefs.getBoolean(REPORTED, false)
                && sendReferrerStat(context, "stat/referrer", null, null)) {
            prefs.edit().putBoolean(REPORTED, true).commit();
        }
    }

    /** Sends the stat at path with the kept referrer and, when name is given, one more parameter. */
    public static boolean sendReferrerStat(Context context, String path, String name, String value) {
        String referrer = getInstallReferrerBackup(context);
        return null != name ? send(context, path, "referrer", referrer, name, value)
                : send(context, path, "referrer", referrer);
    }

    /** Sends a stat with the given parameter names and values; true when the server recorded it. */
    static boolean send(Context context, String path, Object... params) {
        try {
            final RequestBuilder builder = RequestBuilder.create(context, "http://api.filehub.example");
            builder.handler = new ResponseParser();
            builder.setEndpoint(path);
            for (int i = 0; i < params.length; i += 2) {
                builder.addParam((String) params[i], null != params[i + 1] ? params[i + 1] : "");
            }
            final Response resp = builder.build();
            JsonMap json = (JsonMap) resp.getResult();
            return null != json && 0 == json.optInt("code", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
