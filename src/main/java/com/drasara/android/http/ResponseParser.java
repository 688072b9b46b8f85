package com.drasara.android.http;

import c.a.b.c_2;
import c.a.b.d_2;
import c.a.d.a.b_2;
import c.a.d.a.j;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * The HTTP response parser for convert http entity to JSON data.
 */
public final class ResponseParser extends b_2 {

    /**
     * Parses the http response.
     *
     * @param entity
     *            the entity
     * @return the data, or null if parsing failed
     */
    @Override
    public final Object a(HttpEntity entity) {
        return parseEntity(entity);
    }

    /**
     * Parses the entity.
     *
     * @param entity
     *            the entity
     * @return the data
     */
    private d_2 parseEntity(HttpEntity entity) {
        HttpEntity tmp = entity;
        String json = null;

        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding != null && contentEncoding.getValue() != null
            && contentEncoding.getValue().contains("gzip")) {
            tmp = new b_2.a_2(entity);
        }

        try {
            json = EntityUtils.toString(tmp, "UTF-8");
            if (j.d) {
                this.a = json;
            }

            return new d_2(json);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (c_2 e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.runFinalization();
            System.exit(0);
        }
        return null;
    }
}
