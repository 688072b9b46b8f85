package com.drasara.logging;

import android.content.Context;

import c.a.a.a_2;
import c.a.b.b_2;
import c.a.b.c_2;
import c.a.b.d_2;
import c.a.d.a.m;

import com.drasara.android.http.HttpRequestTask;
import com.drasara.android.http.RequestBuilder;
import com.fw.basemodules.ad.request.ParamsEncoder;

public final class AdLogRequest extends HttpRequestTask {

    /** The log params. */
    private d_2 logParams;

    @Override
    protected final Object readCache(a_2 cache) {
        return null;
    }

    @Override
    protected final Object parseResponse(m entity, String requestUrl, String... params) {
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
    public AdLogRequest(Context context, b_2 logs) {
        super(context, "log/foobar");

        try {
            logParams = new d_2();
            logParams.a("data", logs);
        } catch (c_2 e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final m buildRequest(String url, String postfix, String... params) {
        RequestBuilder builder = RequestBuilder.create(appContext, "http://sa.appserver.example");

        builder.e = new ParamsEncoder();
        return builder.b(postfix).a("appid", "103").b("data", logParams).b();
    }

    /**
     * Reads the data field of the response.
     * 
     * @param entity
     *            the response
     * 
     * @return always null
     */
    private static Void isSuccess(m entity) {
        if (entity == null) return null;
        try {
            if (entity.a() != null) {
                d_2 json = (d_2) entity.a();
                if (json != null) json.h("data");
            }
        } catch (Exception e) {}

        return null;
    }
}
