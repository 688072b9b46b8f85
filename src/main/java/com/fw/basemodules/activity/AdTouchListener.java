package com.fw.basemodules.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.NativeAd;

/** A tap on the registered ad goes on to the ad (not consumed) and ends the ad dialog it was made for. */
public final class AdTouchListener implements View.OnTouchListener {
    private final Activity activity;

    public AdTouchListener(Activity activity) {
        this.activity = activity;
    }

    AdTouchListener(Activity activity, NativeAd ad) {
        this(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) activity.finish();
        return false;
    }
}
