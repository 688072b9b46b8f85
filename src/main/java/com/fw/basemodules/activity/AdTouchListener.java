package com.fw.basemodules.activity;

import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.NativeAd;

/** A tap on the registered ad goes on to the ad (not consumed) and ends the dialog. */
final class AdTouchListener implements View.OnTouchListener {
    private final NotifyFBAdDialogNoPadding activity;

    AdTouchListener(NotifyFBAdDialogNoPadding activity, NativeAd ad) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) activity.finish();
        return false;
    }
}
