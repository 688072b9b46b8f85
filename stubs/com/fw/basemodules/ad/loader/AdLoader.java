// Plain stand-in for the fw module's ad loader (com.fw.basemodules.ad, not rebuilt): a load fills nothing
// ("no fill"), so no listener is ever called.
package com.fw.basemodules.ad.loader;

import android.content.Context;

import com.fw.basemodules.ad.request.AdRequest;

public final class AdLoader {
    private static AdLoader instance;

    public static synchronized AdLoader get(Context context) {
        if (instance == null) instance = new AdLoader();
        return instance;
    }

    public void register(int placementId, AdLoaderListener listener) {
    }

    public void unregister(int placementId, AdLoaderListener listener) {
    }

    public void load(AdRequest request) {
    }
}
