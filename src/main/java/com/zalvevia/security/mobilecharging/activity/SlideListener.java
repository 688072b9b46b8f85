package com.zalvevia.security.mobilecharging.activity;

import com.zalvevia.security.mobilecharging.view.ChargingSlideListener;

/** Closes the lock screen once its content has been swiped away. */
class SlideListener implements ChargingSlideListener {
    private final LSActivity activity;

    SlideListener(LSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlideOut() {
        activity.finish();
    }
}
