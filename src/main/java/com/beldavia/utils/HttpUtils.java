package com.beldavia.utils;

import java.io.IOException;

import lib.net.http.client.Method;
import lib.net.http.client.Request;
import lib.net.http.client.Response;
import lib.net.http.client.ResponseHandler;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/** Plain HTTP GET of a text, such as the ad config. */
public final class HttpUtils {

    /** The body of a 200 reply to a GET of url; null on any failure. */
    public static String fetch(String url) {
        Request request = new Request(null, url).setMethod(Method.GET);
        request.handler = new ResponseHandler() {
            @Override
            public Object parse(HttpEntity entity) {
                try {
                    return EntityUtils.toString(entity, "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        };
        Response response = request.build();
        return response.getStatus() == 200 ? (String) response.getResult() : null;
    }
}
