/*
 * Sends a content report with a reason id, reason text, video id and type to the stat/report
 * endpoint, and tells whether the server accepted it.
 */
package com.drasara.android.ads;

import android.content.Context;

import com.drasara.android.http.RequestBuilder;

import lib.net.http.client.Response;

import org.json.JSONObject;

/**
 * 举报
 */
public final class ReportSender {

    public ReportSender() {
    }

    public static boolean sendReport(Context context, int reasonId, String reasonDetail, int type, String videoId) {
        try {
            final RequestBuilder builder = RequestBuilder.create(context, "http://api.filehub.example");
            final Response resp = builder.setEndpoint("stat/report")
                    .addParam("reasonid", reasonId)
                    .addParam("reasondetail", reasonDetail)
                    .addParam("videoid", videoId)
                    .addParam("type", type).build();
            if (null != resp) {
                JSONObject json = (JSONObject) resp.getResult();
                if (null != json) {
                    // True only when the result is a JSON object whose code is 0. Because optInt
                    // returns 0 for a missing code, an object without one also counts as success.
                    // A null response or result, or any exception, gives false.
                    return 0 == json.optInt("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
