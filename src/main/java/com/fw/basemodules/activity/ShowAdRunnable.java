package com.fw.basemodules.activity;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;

/** The delayed part of bindAd: the call to action on the red button, then the touch listener. */
final class ShowAdRunnable implements Runnable {
    private final NotifyFBAdDialogNoPadding activity;
    private final NativeAd ad;
    private final int color;

    ShowAdRunnable(NotifyFBAdDialogNoPadding activity, NativeAd ad, int color) {
        this.activity = activity;
        this.ad = ad;
        this.color = color;
    }

    @Override
    public void run() {
        activity.openLinkView.setText(ad.getAdCallToAction());
        activity.openLayout.setBackgroundResource(R.drawable.ad_btn_round_corners_bg_red);
        activity.openLinkView.setTextColor(color);
        activity.attachTouchListener(ad);
    }
}
