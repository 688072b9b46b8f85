package com.drasara.android.http;

import android.content.Context;

import c.a.a.a_2;
import c.a.a.c_2;
import c.a.d.a.m;

/**
 * An abstract class of request task which handle HTTP request and parse the HTTP response
 * result.
 * 
 * @param <D> the parameterize type
 */
public abstract class HttpRequestTask<D> {

    /** The http project request path. */
    protected String path;

    /** The request builder. */
    protected RequestBuilder builder;

    /** The app context. */
    public Context appContext;

    /** The status code. */
    protected int statusCode;

    /**
     * Instantiates a new http request task.
     *
     * @param context
     *            the application context
     * @param path
     *            the request path
     */
    public HttpRequestTask(Context context, String path) {
        this.path = path;
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * Request and get data from the Http response entity.
     *
     * @param params
     *            the params
     * @return the data
     */
    public final D request(String... params) {
        D data = null;
        m entity = buildRequest(null, path, params);

        if (isSuccess(entity)) {
            data = parseResponse(entity, path, params);
        }
        return data;
    }

    /**
     * Build a request and return a http entity.
     *
     * @param url
     *            the url
     * @param path
     *            the request path
     * @param params
     *            the params
     * @return the m
     */
    protected abstract m buildRequest(String url, String path, String... params);

    /**
     * Get content from cache without any network loading.
     *
     * @param cache
     *            the cache object
     * @return the data
     */
    protected abstract D readCache(a_2 cache);

    /**
     * Parses the response.
     *
     * @param entity
     *            the entity
     * @param path
     *            the path
     * @param params
     *            the params
     * @return the data
     */
    protected abstract D parseResponse(m entity, String path, String... params);

    /**
     * Initialize the builder with Http url and Request path.
     * 
     * @param baseUrl
     *            the url of http request
     * @param path
     *            the path of http request
     * @return the builder
     */
    public final RequestBuilder initBuilder(String baseUrl, String path) {
        builder = RequestBuilder.create(appContext, baseUrl);
        if (path != null && path.length() > 0) builder.b(path, true);
        return builder;
    }

    /**
     * Request and get data by the cache controllable Http client or cache data locally.
     *
     * @param params
     *            the parameters
     * @return the data
     */
    public final D execute(String... params) {
        D data = null;
        a_2 cache = c_2.a(path, params);

        if (cache != null) {

            if (cache.a()) {
                // Request from network and parse data if influenced.
                m entity = buildRequest(cache.b, path, params);
                if (isSuccess(entity)) {
                    data = parseResponse(entity, path, params);
                } else {
                    data = readCache(cache);
                    if (entity.b() == 304) {
                        long maxAge =
                            entity.f() == 0l ? 21600000L : entity.f();

                        cache.a((com.google.a.a.d_2) data, maxAge);
                    }
                }
            } else {
                // Read from cache locally, if empty then request from network.
                data = readCache(cache);

                if (data == null) {
                    m entity = buildRequest(null, path, params);
                    if (isSuccess(entity)) {
                        data = parseResponse(entity, path, params);
                    }
                }
            }
        } else {
            // Only can be read from network.
            m entity = buildRequest(null, path, params);

            if (isSuccess(entity)) {
                data = parseResponse(entity, path, params);
            }
        }
        return data;
    }

    /**
     * Checks if is success.
     *
     * @param entity
     *            the entity
     * @return true, if is success
     */
    private boolean isSuccess(m entity) {
        int code = entity.c();
        boolean success = false;
        if (code >= 0 && entity.a() != null) {
            statusCode = entity.b();
            if (statusCode == 200) {
                success = true;
            }
        } else {
            statusCode = entity.c();
        }
        return success;
    }

    /**
     * Gets the status code of http request.
     *
     * @return the status code
     */
    public final int getStatusCode() {
        return statusCode;
    }
}
