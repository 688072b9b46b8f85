/*
 * Turns an HTTP response body into a JsonMap for the request framework. parse delegates to
 * parseEntity, which unwraps gzip content, reads the body as UTF-8 text and parses it.
 */
package com.drasara.android.http;

import lib.net.http.client.Request;
import lib.net.http.client.ResponseHandler;
import lib.net.json.JsonMap;
import lib.net.json.JsonParseException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP response parser for convert http entity to JSON data.
 */
public final class ResponseParser extends ResponseHandler {

    /**
     * Parses the http response.
     *
     * @param entity
     *            the entity
     * @return the data, or null if parsing failed
     */
    @Override
    public final Object parse(HttpEntity entity) {
        return parseEntity(entity);
    }

    /**
     * Parses the entity.
     *
     * @param entity
     *            the entity
     * @return the data
     */
    private JsonMap parseEntity(HttpEntity entity) {
        HttpEntity tmp = entity;
        String json = null;

        Header contentEncoding = entity.getContentEncoding();
        // Any Content-Encoding value that contains gzip is decompressed; other bodies are read as
        // sent.
        if (contentEncoding != null && contentEncoding.getValue() != null
            && contentEncoding.getValue().contains("gzip")) {
            tmp = new GzipDecompressingEntity(entity);
        }

        try {
            json = EntityUtils.toString(tmp, "UTF-8");
            // The raw text is kept only while the static Request.debug flag is on, and
            // RequestBuilder.create switches that flag off.
            if (Request.debug) {
                this.raw = json;
            }

            return new JsonMap(json);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.runFinalization();
            System.exit(0);
        }
        // Parse, JSON and I/O failures are printed and end here with null.
        return null;
    }
}
