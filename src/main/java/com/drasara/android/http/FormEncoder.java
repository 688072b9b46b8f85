/*
 * Copies every key and value from the given Params into a fresh Params, then turns its list form
 * into the HTTP entity through the inherited toEntity.
 */
package com.drasara.android.http;

import lib.net.http.client.Params;
import lib.net.http.client.RequestEncoder;

import java.util.Set;

import org.apache.http.HttpEntity;

/**
 * The HTTP request parameters formatting.
 */
public final class FormEncoder extends RequestEncoder {

    @Override
    public final HttpEntity encode(Params entity) {
        Set<String> keySet = entity.map.keySet();
        Params postEntity = new Params(null);

        for (String key : keySet) {
            postEntity.add(key, entity.map.get(key));
        }

        return (HttpEntity) toEntity(postEntity.toList());
    }

}
