package com.fw.basemodules.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.http.JsonResponseParser;
import com.fw.basemodules.model.AppVersionInfo;

import lib.web.json.JsonObject;
import lib.web.rest.client.Response;

/**
 * The app's newest version as the server names it (app/update), kept in the preferences so that
 * getVersionInfo answers without asking again.
 */
public final class UpdateChecker {

    private static UpdateChecker instance;

    private final SharedPreferences prefs;
    private final Context context;

    private UpdateChecker(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("update_checker", Context.MODE_PRIVATE);
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context.getApplicationContext());
        }
        return instance;
    }

    /** Asks the server; keeps and returns its answer (the last one known when it does not answer), null when none is known. */
    public AppVersionInfo checkUpdate() {
        try {
            HttpRequest request = HttpRequest.create(context, "http://api.filehub.example");
            request.parser = new JsonResponseParser();
            Response response = request.newCall("app/update").execute();
            JsonObject json = response != null ? (JsonObject) response.body() : null;
            if (json != null && json.optInt("code", -1) == 0) {
                JsonObject data = json.optJsonObject("data");
                prefs.edit().putString("version_info", data != null ? data.toString() : "").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getVersionInfo();
    }

    /** The version that the last check found, null when none is known. */
    public AppVersionInfo getVersionInfo() {
        try {
            JsonObject data = new JsonObject(prefs.getString("version_info", ""));
            AppVersionInfo info = new AppVersionInfo();
            info.versionCode = data.optInt("versionCode", 0);
            info.versionName = data.optString("versionName", "");
            info.size = data.optString("size", "");
            info.updateTime = data.optString("updateTime", "");
            info.whatsNew = data.optString("whatsNew", "");
            info.downloadUrl = data.optString("downloadUrl", "");
            info.url = info.downloadUrl;
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
