package com.drasara.android.ads;

import android.content.Context;

import com.drasara.android.http.RequestBuilder;

import java.io.IOException;

import lib.net.http.client.Response;
import lib.net.http.client.ResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/** The per-app folder config (app/folders): the reply's body as the server sends it, encrypted; null without one. */
public final class FolderListLoader {

    private final Context context;

    public FolderListLoader(Context context) {
        this.context = context;
    }

    public Object load() {
        RequestBuilder builder = RequestBuilder.create(context, "http://api.filehub.example");
        builder.handler = new ResponseHandler() {
            @Override
            public Object parse(HttpEntity entity) {
                try {
                    return EntityUtils.toString(entity, "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        };
        builder.setEndpoint("app/folders");
        Response response = builder.build();
        return response.getStatus() == 200 ? response.getResult() : null;
    }
}
