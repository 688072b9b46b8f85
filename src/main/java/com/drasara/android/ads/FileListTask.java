/*
 * Loads one page of shared files. buildRequest applies account parameters, then requests the page
 * number from args[0] at the endpoint passed as pageid. parseResponse converts the reply into
 * FileItem objects and records the total page count in pageCount, and readCache returns null so no
 * cached value is used.
 */
package com.drasara.android.ads;

import android.content.Context;

import com.drasara.android.http.HttpRequestTask;
import com.drasara.android.http.ResponseParser;
import com.drasara.bean.FileItem;
import com.drasara.util.AccountHelper;
import com.fw.basemodules.config.ApiConfig;
import com.fw.basemodules.http.HttpRequestBuilder;

import lib.net.cache.CacheEntry;
import lib.net.http.client.Response;
import lib.net.json.JsonList;
import lib.net.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

public final class FileListTask extends HttpRequestTask {

    @Override
    protected final Response buildRequest(final String url, final String pageid, final String... args) {
        final Context context = appContext;
        // Runs on every request, before the builder is created.
        AccountHelper.applyAuthParams(context);
        final String endpoint = "http://fapi.filehub.example";
        final String action = ApiConfig.BASE_IF;
        final HttpRequestBuilder builder = HttpRequestBuilder.create(context, endpoint, action);
        builder.handler = new ResponseParser();
        return builder.setEndpoint(pageid).addParam("page", args[0]).build();
    }

    @Override
    protected final Object parseResponse(final Response resp,
                                         final String url, final String[] args) {
        return parseFileList(resp);
    }

    @Override
    protected final Object readCache(final CacheEntry cache) {
        return null;
    }

    public FileListTask(Context context, String clz) {
        super(context, clz);
    }

    /**
     * Updated by each successful parse from pageCnt, which gives 0 when absent, and left unchanged
     * on failure. It therefore describes the last reply parsed, so read it after parseResponse.
     */
    public int pageCount = 0;

    /**
     * Returns null for a non-zero or missing code, missing data, or any exception. With code 0 and
     * data present, it returns a list that is empty when "list" is absent or empty.
     */
    private List<FileItem> parseFileList(Response resp) {
        try {
            List<FileItem> items = null;
            JsonMap json = (JsonMap) resp.getResult();
            final int code = json.optInt("code", -1);
            if (0 == code) {
                JsonMap data = json.optObject("data");
                if (null != data) {
                    pageCount = data.optInt("pageCnt", 0);
                    items = new ArrayList<FileItem>();
                    JsonList array = data.optArray("list");
                    if (null != array && array.length() > 0) {
                        final int N = array.length();
                        for (int i = 0; i < N; i++) {
                            JsonMap ai = array.objectAt(i);
                            // Null elements are skipped without stopping the loop.
                            if (null != ai) {
                                FileItem item = new FileItem();
                                // getLong throws when shareId, fileSize or timestamp is missing.
                                // That aborts the whole page, and the outer catch returns null
                                // instead of a partial list.
                                item.shareId = ai.getLong("shareId");
                                item.fileName = ai.optString("fileName", "");
                                item.size = ai.getLong("fileSize");
                                // The timestamp is multiplied by 1000 into the value stored in
                                // date, so 1500000000 becomes 1500000000000.
                                item.date = ai.getLong("timestamp") * 1000L;
                                item.downloadUrl = ai.optString("downloadUrl", "");
                                // Every item gets the same fixed type value, 103.
                                item.type = 103;
                                items.add(item);
                            }
                        }
                    }
                }
            }
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
