package com.zalvevia.security.mobilecharging.view;

import android.view.View;

/** Hides the charging view's open hint once the screen has been shown for a while. */
public class ScreenOffTask implements Runnable {
    private final MobileChargingView view;

    public ScreenOffTask(MobileChargingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.openHintView.setVisibility(View.INVISIBLE);
    }
}
