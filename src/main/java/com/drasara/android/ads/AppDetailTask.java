/*
 * Fetches one item's detail by id. buildRequest sends the id from args[0] to the given endpoint
 * with a ResponseParser attached. parseResponse turns a JSON reply into a CategoryConfig and
 * caches it, and readCache reads a cached entry back as the same type.
 */
package com.drasara.android.ads;

import android.content.Context;

import com.drasara.android.http.HttpRequestTask;
import com.drasara.android.http.RequestBuilder;
import com.drasara.android.http.ResponseParser;
import com.drasara.android.proto.CategoryProto.CategoryConfig;

import lib.net.cache.CacheEntry;
import lib.net.cache.ResponseCache;
import lib.net.http.client.Response;
import lib.net.json.JsonList;
import lib.net.json.JsonMap;

public final class AppDetailTask extends HttpRequestTask {

    @Override
    protected final Response buildRequest(final String host,
            final String endpoint, final String... args) {
        // args must hold at least one element, because args[0] becomes the "id" parameter.
        final RequestBuilder builder = initBuilder(
                "http://api.filehub.example", host);
        builder.handler = new ResponseParser();
        return builder.setEndpoint(endpoint).addParam("id", args[0]).build();
    }

    @Override
    protected final Object readCache(final CacheEntry cache) {
        return cache.getAs(CategoryConfig.class);
    }

    public AppDetailTask(Context context, String clz) {
        super(context, clz);
    }


    /**
     * Returns null when the code is not 0, when data is missing, or on any exception, for example
     * a result that is not a JsonMap. Otherwise every text field defaults to "" when absent.
     */
    private static CategoryConfig parseAppDetail(final Response resp,
            final String entry, final String... args) {
        try {
            CategoryConfig cfg = null;
            JsonMap json = (JsonMap) resp.getResult();
            final int code = json.optInt("code", -1);
            // optInt defaults to -1 here, so a reply without "code" counts as a failure.
            if (0 == code) {
                JsonMap data = json.optObject("data");
                if (null != data) {
                    cfg = new CategoryConfig();

                    cfg.setId(data.optString("id", ""));
                    cfg.setName(data.optString("name", ""));
                    cfg.setPosterUrl(data.optString("iconURL", ""));
                    cfg.setCountry(data.optString("country", ""));
                    cfg.setReleaseTime(data.optString("release_time", ""));
                    cfg.setGenres(data.optString("genres", ""));
                    cfg.setDescription(data.optString("description", ""));

                    // Each download_list element becomes one CategoryItem, added in list order; a
                    // missing list leaves the config with no items.
                    JsonList array = data.optArray("download_list");
                    if (null != array) {
                        final int N = array.length();
                        for (int i = 0; i < N; i++) {
                            JsonMap o = array.objectAt(i);
                            CategoryConfig.CategoryItem item = new CategoryConfig.CategoryItem();
                            item.setPartName(o.optString("part_name", ""));
                            item.setPartSize(o.optString("part_size", ""));
                            item.setUrl(o.optString("download_url", ""));
                            cfg.addItem(item);
                        }
                    }
                    // Only successful parses are cached. They are stored with a fixed 300000 in
                    // place of the response's own cache time and keyed by the request url and
                    // args.
                    ResponseCache.put(resp.getContext(), 300000L, cfg, entry, args);
                }
            }
            return cfg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected final Object parseResponse(final Response resp,
            final String url, final String[] args) {
        return parseAppDetail(resp, url, args);
    }
}
