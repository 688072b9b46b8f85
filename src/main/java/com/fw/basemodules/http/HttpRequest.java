package com.fw.basemodules.http;

import android.content.Context;

import com.fw.basemodules.config.ApiConfig;
import com.fw.basemodules.config.ApiType;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.net.http.client.Request;
import lib.net.http.client.ResponseHandler;
import lib.web.rest.client.Call;

/**
 * A POST to one of the module's servers: the parameters added here and the global ones (user id and token)
 * go as a form; the reply goes to the parser.
 */
public final class HttpRequest {
    private static final Map<String, Object> globalParams = new LinkedHashMap<String, Object>();

    public ResponseHandler parser;
    private final Context context;
    private final String baseUrl;
    private final Map<String, Object> params = new LinkedHashMap<String, Object>();
    private String contentType;

    private HttpRequest(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public static HttpRequest create(Context context, String baseUrl) {
        return new HttpRequest(context, baseUrl);
    }

    /** A request to the server's API of the given type (its path after the base address). */
    public static HttpRequest createWithType(Context context, String baseUrl, ApiType type) {
        return new HttpRequest(context, baseUrl + (type == ApiType.BASE_IF ? ApiConfig.BASE_IF : ""));
    }

    /** A parameter sent with every later request. */
    public static synchronized void putGlobalParam(String key, Object value) {
        globalParams.put(key, value);
    }

    static synchronized void addGlobalParams(Request request) {
        for (Map.Entry<String, Object> p : globalParams.entrySet()) request.addParam(p.getKey(), p.getValue());
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    /** The request to path, ready to execute. */
    public Call newCall(String path) {
        Request request = new Request(context, baseUrl).setEndpoint(path);
        request.handler = parser;
        if (contentType != null) request.addHeader("Content-Type", contentType);
        addGlobalParams(request);
        for (Map.Entry<String, Object> p : params.entrySet()) request.addParam(p.getKey(), p.getValue());
        return new Call(request);
    }
}
