package com.fw.basemodules.http;

import android.content.Context;

import lib.net.http.client.Request;

/** A lib.net request to a server's API (base address + action path) that carries the global parameters of HttpRequest. */
public final class HttpRequestBuilder extends Request {

    private HttpRequestBuilder(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    public static HttpRequestBuilder create(Context context, String endpoint, String action) {
        HttpRequestBuilder builder = new HttpRequestBuilder(context, endpoint + action);
        HttpRequest.addGlobalParams(builder);
        return builder;
    }
}
