package com.drasara.android.ads;

import android.content.Context;

import com.drasara.android.http.HttpRequestTask;
import com.drasara.android.http.RequestBuilder;
import com.drasara.android.http.ResponseParser;
import com.drasara.android.proto.AppProto.AppInfo;
import com.drasara.android.proto.ShareProto.Envelope;

import lib.net.cache.CacheEntry;
import lib.net.cache.ResponseCache;
import lib.net.http.client.Response;
import lib.net.json.JsonList;
import lib.net.json.JsonMap;

/**
 * The home screen's recommendations, one page per call: execute(page) gives an Envelope whose entries
 * are the rows (rank 1 an image row, 3 and 4 app clusters), each with
 * its title, its image URL and its apps as children.
 */
public final class AdvertiseListLoader extends HttpRequestTask {

    public static AdvertiseListLoader create(Context context) {
        return new AdvertiseListLoader(context, "ads/recommend");
    }

    private AdvertiseListLoader(Context context, String path) {
        super(context, path);
    }

    @Override
    protected final Response buildRequest(final String modifiedSince,
            final String endpoint, final String... args) {
        final RequestBuilder builder = initBuilder("http://api.filehub.example", modifiedSince);
        builder.handler = new ResponseParser();
        return builder.setEndpoint(endpoint).addParam("page", args[0]).build();
    }

    @Override
    protected final Object readCache(final CacheEntry cache) {
        return cache.getAs(Envelope.class);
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
            Envelope envelope = new Envelope().setPageCount(data.optInt("pageCnt", 0));
            JsonList rows = data.optArray("list");
            final int N = null != rows ? rows.length() : 0;
            for (int i = 0; i < N; i++) {
                JsonMap row = rows.objectAt(i);
                Envelope.Item item = new Envelope.Item()
                        .setRank(row.optInt("rank", 0))
                        .setTitle(row.optString("title", ""))
                        .setImageUrl(row.optString("imageUrl", ""));
                for (AppInfo app : AppListParser.parseAppList(resp, row)) {
                    item.addChildren(app);
                }
                envelope.addEntry(item);
            }
            ResponseCache.put(resp.getContext(), resp.getCacheTime(), envelope, endpoint, args);
            return envelope;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
