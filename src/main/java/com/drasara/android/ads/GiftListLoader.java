package com.drasara.android.ads;

import android.content.Context;

import com.drasara.android.http.HttpRequestTask;
import com.drasara.android.http.RequestBuilder;
import com.drasara.android.http.ResponseParser;

import app.cache.CacheProto.Snapshot;
import app.cache.IndexProto.Index;

import lib.net.cache.CacheEntry;
import lib.net.cache.ResponseCache;
import lib.net.http.client.Response;
import lib.net.json.JsonList;
import lib.net.json.JsonMap;

/**
 * The image hub's feed, one page per call: execute(special channel 1|0, page, feed type 0 new|1 hot)
 * gives an Index whose snapshots are the images.
 */
public final class GiftListLoader extends HttpRequestTask {

    public static GiftListLoader create(Context context) {
        return new GiftListLoader(context, "hub/list");
    }

    private GiftListLoader(Context context, String path) {
        super(context, path);
    }

    @Override
    protected final Response buildRequest(final String modifiedSince,
            final String endpoint, final String... args) {
        final RequestBuilder builder = initBuilder("http://api.filehub.example", modifiedSince);
        builder.handler = new ResponseParser();
        return builder.setEndpoint(endpoint).addParam("special", args[0])
                .addParam("page", args[1]).addParam("type", args[2]).build();
    }

    @Override
    protected final Object readCache(final CacheEntry cache) {
        return cache.getAs(Index.class);
    }

    @Override
    protected final Object parseResponse(final Response resp,
            final String endpoint, final String[] args) {
        try {
            JsonMap json = (JsonMap) resp.getResult();
            JsonMap data = 0 == json.optInt("code", -1) ? json.optObject("data") : null;
            if (null == data) {
                return null;
            }
            Index index = new Index().setPageCount(data.optInt("pageCnt", 0));
            JsonList images = data.optArray("list");
            final int N = null != images ? images.length() : 0;
            for (int i = 0; i < N; i++) {
                JsonMap o = images.objectAt(i);
                index.addSnapshots(new Snapshot()
                        .setId(o.optString("id", ""))
                        .setImageUrl(o.optString("image", ""))
                        .setFullImageUrl(o.optString("full", ""))
                        .setAspectRatio(o.optString("ratio", ""))
                        .setLikeCount(o.optInt("likes", 0))
                        .setLiked(o.optInt("liked", 0))
                        .setUserName(o.optString("user", ""))
                        .setText(o.optString("text", ""))
                        .setShareLink(o.optString("link", "")));
            }
            ResponseCache.put(resp.getContext(), resp.getCacheTime(), index, endpoint, args);
            return index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
