// Plain stand-in for the fw module's MoPub-derived helpers (com.fw.basemodules.ad, not rebuilt).
package com.fw.basemodules.ad.mopub.base.common;

public final class ClassUtils {
    public static void checkNotNull(Object object) {
        if (object == null) throw new NullPointerException();
    }
}
