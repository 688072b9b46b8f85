// Plain stand-in for the fw module's ad manager (com.fw.basemodules.ad, not rebuilt): told about the ads of a placement.
package com.fw.basemodules.ad.manager;

public abstract class AdListener {
    public void onAdLoaded(AdResult result) {
    }

    public void onAdUpdated(AdResult result) {
    }

    public void onAdClicked(AdResult result) {
    }

    public void onAdClosed(AdResult result) {
    }

    public void onRefreshAd() {
    }
}
