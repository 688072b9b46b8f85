// Plain stand-in for the fw module's ad helpers (com.fw.basemodules.ad, not rebuilt): an ad of no known network.
package com.fw.basemodules.ad.utils;

import com.facebook.ads.NativeAd;

public final class AdUtils {
    public static int getAdType(NativeAd ad) {
        return 0;
    }
}
