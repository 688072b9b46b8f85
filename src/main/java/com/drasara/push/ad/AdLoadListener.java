package com.drasara.push.ad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/** Shows the loaded ad in the dialog; without one the dialog closes. */
final class AdLoadListener implements AdListener {
    private final NotifyFBAdDialog dialog;

    AdLoadListener(NotifyFBAdDialog dialog, String key) {
        this.dialog = dialog;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        dialog.finish();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        dialog.showAd((NativeAd) ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        dialog.finish();
    }
}
