/*
 * Defines the request-and-parse cycle that concrete tasks fill in. Subclasses supply buildRequest,
 * parseResponse and readCache; request goes straight to the network, while execute first looks in
 * ResponseCache by path and parameters. Both routes check the Response with isSuccess, which also
 * records statusCode for getStatusCode, so that value reflects the most recent check. initBuilder
 * sets the shared builder field for subclasses that build through it.
 */
package com.drasara.android.http;

import android.content.Context;

import lib.net.cache.CacheEntry;
import lib.net.cache.ResponseCache;
import lib.net.http.client.Response;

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
        // Only the application context is kept; a null context leaves appContext null for
        // subclasses to deal with.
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
        // Unlike execute, this never reads ResponseCache and always passes null as the url
        // argument.
        Response entity = buildRequest(null, path, params);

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
     * @return the response
     */
    protected abstract Response buildRequest(String url, String path, String... params);

    /**
     * Get content from cache without any network loading.
     *
     * @param cache
     *            the cache object
     * @return the data
     */
    protected abstract D readCache(CacheEntry cache);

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
    protected abstract D parseResponse(Response entity, String path, String... params);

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
        // Modified-since handling is turned on only for a non-empty path.
        if (path != null && path.length() > 0) builder.setModifiedSince(path, true);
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
        CacheEntry cache = ResponseCache.get(path, params);

        if (cache != null) {

            if (cache.isStale()) {
                // Request from network and parse data if influenced.
                Response entity = buildRequest(cache.lastModified, path, params);
                if (isSuccess(entity)) {
                    data = parseResponse(entity, path, params);
                } else {
                    data = readCache(cache);
                    if (entity.getStatus() == 304) {
                        // A 304 keeps the cached data and renews the entry; when the response
                        // gives a cache time of 0, the default 21600000 becomes the new max age.
                        long maxAge =
                            entity.getCacheTime() == 0l ? 21600000L : entity.getCacheTime();

                        cache.refresh((com.google.a.a.d_2) data, maxAge);
                    }
                }
            } else {
                // Read from cache locally, if empty then request from network.
                data = readCache(cache);

                // A fresh entry that reads back as null falls through to a plain network request
                // with no lastModified.
                if (data == null) {
                    Response entity = buildRequest(null, path, params);
                    if (isSuccess(entity)) {
                        data = parseResponse(entity, path, params);
                    }
                }
            }
        } else {
            // Only can be read from network.
            Response entity = buildRequest(null, path, params);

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
    private boolean isSuccess(Response entity) {
        int code = entity.getErrorCode();
        boolean success = false;
        // Success needs a non-negative error code, a non-null result and HTTP status 200. With a
        // negative code or no result, statusCode holds the error code instead of an HTTP status.
        if (code >= 0 && entity.getResult() != null) {
            statusCode = entity.getStatus();
            if (statusCode == 200) {
                success = true;
            }
        } else {
            statusCode = entity.getErrorCode();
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
