/*
 * Posts ad log records to the log server as one request. The constructor wraps the JsonList under
 * data, and buildRequest sends it with an app id through a ParamsEncoder. request() calls
 * buildRequest with the path log/foobar as its endpoint. readCache always returns null, so no
 * cached copy is used.
 */
package com.drasara.logging;

import android.content.Context;


import com.drasara.android.http.HttpRequestTask;
import com.drasara.android.http.RequestBuilder;
import com.fw.basemodules.ad.request.ParamsEncoder;

import lib.net.cache.CacheEntry;
import lib.net.http.client.Response;
import lib.net.json.JsonList;
import lib.net.json.JsonMap;
import lib.net.json.JsonParseException;

public final class AdLogRequest extends HttpRequestTask {

    /** The log params. */
    private JsonMap logParams;

    @Override
    protected final Object readCache(CacheEntry cache) {
        return null;
    }

    @Override
    protected final Object parseResponse(Response entity, String requestUrl, String... params) {
        // The response is only read, never judged, so request() yields null whether or not the
        // post worked.
        return isSuccess(entity);
    }

    /**
     * Instantiates a new ad log request.
     * 
     * @param context
     *            the context
     * @param logs
     *            the logs
     */
    public AdLogRequest(Context context, JsonList logs) {
        super(context, "log/foobar");

        try {
            logParams = new JsonMap();
            // If set throws, logParams may lack the data entry and is sent that way.
            logParams.set("data", logs);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final Response buildRequest(String url, String postfix, String... params) {
        RequestBuilder builder = RequestBuilder.create(appContext, "http://sa.appserver.example");

        // ParamsEncoder replaces the DefaultEncoder that create installs; the POST method and
        // token header from create are kept.
        builder.encoder = new ParamsEncoder();
        return builder.setEndpoint(postfix).addParam("appid", "103").addParam("data", logParams).build();
    }

    /**
     * Reads the data field of the response.
     * 
     * @param entity
     *            the response
     * 
     * @return always null
     */
    private static Void isSuccess(Response entity) {
        // This static method is separate from the base class's private isSuccess, which request()
        // still uses to decide whether parseResponse runs.
        if (entity == null) return null;
        try {
            if (entity.getResult() != null) {
                JsonMap json = (JsonMap) entity.getResult();
                if (json != null) json.getString("data");
            }
        } catch (Exception e) {}

        return null;
    }
}
