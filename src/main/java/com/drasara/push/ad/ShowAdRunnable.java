package com.drasara.push.ad;

import com.facebook.ads.NativeAd;

/** Shows an ad once the dialog's views are laid out. */
final class ShowAdRunnable implements Runnable {
    private final NotifyFBAdDialog dialog;
    private final NativeAd ad;

    ShowAdRunnable(NotifyFBAdDialog dialog, NativeAd ad) {
        this.dialog = dialog;
        this.ad = ad;
    }

    @Override
    public void run() {
        dialog.showAd(ad);
    }
}
