package com.drasara.android.ads;

import android.content.Context;

import com.drasara.bean.FileItem;
import com.drasara.util.AccountHelper;
import com.fw.basemodules.config.ApiType;
import com.fw.basemodules.http.HttpRequest;
import com.fw.basemodules.http.JsonResponseParser;

import java.util.List;

import lib.web.json.JsonObject;
import lib.web.rest.client.Response;

/**
 * Creates the signed-in user's share link for each file before it is uploaded (file/create with its
 * name, size and sha1), and fills the item's shareId and downloadUrl; uploaded is set when the server
 * already holds the file, so no upload is queued for it.
 */
public final class FileLinkCreator {

    private FileLinkCreator() {
    }

    /** False as soon as one link cannot be made (not signed in, no reply). */
    public static boolean createFileLinks(Context context, List<FileItem> files) {
        try {
            AccountHelper.applyAuthParams(context);
            for (FileItem file : files) {
                HttpRequest request = HttpRequest.createWithType(context, "https://api.example", ApiType.BASE_IF);
                request.setContentType("application/x-www-form-urlencoded");
                request.parser = new JsonResponseParser();
                request.addParam("fileName", file.name);
                request.addParam("fileSize", Long.valueOf(file.size));
                request.addParam("sha1", file.sha1);
                Response response = request.newCall("file/create").execute();
                JsonObject json = null != response ? (JsonObject) response.body() : null;
                JsonObject data = null != json && 0 == json.optInt("code", -1) ? json.optJsonObject("data") : null;
                if (null == data) {
                    return false;
                }
                file.shareId = data.optLong("shareId");
                file.downloadUrl = data.optString("downloadUrl", "");
                file.uploaded = data.optBoolean("uploaded");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
