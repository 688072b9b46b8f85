package com.zalvevia.security.mobilecharging.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps the lock screen's clock current: one tick a minute. */
class TimeTickReceiver extends BroadcastReceiver {
    private final LSActivity activity;

    TimeTickReceiver(LSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.dateView.updateTime();
    }
}
