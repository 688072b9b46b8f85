// Plain stand-in for the fw module's banner ad view (com.fw.basemodules.ad, not rebuilt): its delayed call to
// action, which has nothing to show without a loaded ad.
package com.fw.basemodules.ad.traffic;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.view.AdTopBannerStyle;

public final class DelayedCallToAction implements Runnable {
    public DelayedCallToAction(AdTopBannerStyle view, NativeAd ad, String page, int scenario, int position) {
    }

    @Override
    public void run() {
    }
}
