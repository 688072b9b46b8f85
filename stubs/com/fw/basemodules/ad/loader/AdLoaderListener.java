// Plain stand-in for the fw module's ad loader (com.fw.basemodules.ad, not rebuilt): told when an ad loads.
package com.fw.basemodules.ad.loader;

import com.facebook.ads.NativeAd;

public interface AdLoaderListener {
    void onAdLoaded(NativeAd ad);
}
