// Plain stand-in for the fw module's ad config (com.fw.basemodules.ad, not rebuilt): there is no config to load.
package com.fw.basemodules.ad.config;

import android.content.Context;

public final class AdConfigLoader {
    public static AdConfig load(Context context, int type, String key) {
        return null;
    }
}
