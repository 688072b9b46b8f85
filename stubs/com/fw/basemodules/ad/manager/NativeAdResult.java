// Plain stand-in for the fw module's ad manager (com.fw.basemodules.ad, not rebuilt): loaded native ads. The stand-in manager never loads one.
package com.fw.basemodules.ad.manager;

import com.facebook.ads.NativeAd;

import java.util.List;

public abstract class NativeAdResult extends AdResult {
    public abstract List<NativeAd> getNativeAds();
}
