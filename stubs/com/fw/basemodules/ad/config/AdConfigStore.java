// Plain stand-in for the fw module's ad config (com.fw.basemodules.ad, not rebuilt): no config is stored.
package com.fw.basemodules.ad.config;

import android.content.Context;

public final class AdConfigStore {
    public static AdConfig getConfig(Context context, int type, String key) {
        return null;
    }
}
