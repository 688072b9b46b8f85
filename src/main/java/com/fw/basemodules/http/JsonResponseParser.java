package com.fw.basemodules.http;

import lib.net.http.client.ResponseHandler;
import lib.web.json.JsonObject;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/** Reads a reply's body as a JSON object; null when it isn't one. */
public final class JsonResponseParser extends ResponseHandler {

    @Override
    public Object parse(HttpEntity entity) {
        try {
            return new JsonObject(EntityUtils.toString(entity, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
