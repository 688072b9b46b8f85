package com.fw.basemodules.ad.mopub.factory;

import com.fw.basemodules.ad.mopub.adapter.MopubAdapter;
import com.fw.basemodules.ad.mopub.adapter.NoopAdapter;
import com.fw.basemodules.ad.mopub.base.common.ClassUtils;

import java.lang.reflect.Constructor;

/**
 * Adapter instances come only from the static createAdapter; this shared instance is not used by
 * it.
 */
public final class AdapterFactory {
	protected static AdapterFactory instance = new AdapterFactory();
	
    /*
     * Creates an instance of the specified class name. Class name should take the
     * format of the full path to the class. If the class name is null,
     * AdapterFactory will instead return a NoopAdapter.
     */
    public static MopubAdapter createAdapter(final String className) throws Exception {
        MopubAdapter adapter = null;

        // A null name gives a NoopAdapter; a name of a missing class or of a non-MopubAdapter
        // class throws instead.
        if (className != null) {
            final Class<? extends MopubAdapter> cls = Class.forName(className).asSubclass(MopubAdapter.class);

            ClassUtils.checkNotNull(cls);

            Constructor<? extends MopubAdapter> ctor;

            // The class needs a no-argument constructor, which setAccessible lets run even when it
            // is not public.
            ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            adapter = ctor.newInstance();
        } else {
            adapter = new NoopAdapter();
        }

        return adapter;
    }
}
