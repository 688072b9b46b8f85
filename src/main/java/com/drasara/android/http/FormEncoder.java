package com.drasara.android.http;

import c.a.d.a.k;
import c.a.d.a.o;

import java.util.Set;

import org.apache.http.HttpEntity;

/**
 * The HTTP request parameters formatting.
 */
public final class FormEncoder extends k {

    @Override
    public final HttpEntity a(o entity) {
        Set<String> keySet = entity.b.keySet();
        o postEntity = new o(null);

        for (String key : keySet) {
            postEntity.a(key, entity.b.get(key));
        }

        return (HttpEntity) a(postEntity.b());
    }

}
