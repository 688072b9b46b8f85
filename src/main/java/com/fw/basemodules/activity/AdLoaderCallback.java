package com.fw.basemodules.activity;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ad.loader.AdLoaderListener;

/** Shows the ad that the loader delivers in the dialog. */
final class AdLoaderCallback implements AdLoaderListener {
    private final NotifyFBAdDialogNoPadding activity;

    AdLoaderCallback(NotifyFBAdDialogNoPadding activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(NativeAd ad) {
        activity.bindAd(ad);
    }
}
