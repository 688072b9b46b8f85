package com.zalvevia.security.mobilecharging.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvevia.security.mobilecharging.core.ChargingManager;

/** Redraws the lock screen when the battery changes or the power is plugged in or out. */
class ChargeStateReceiver extends BroadcastReceiver {
    private final LSActivity activity;

    ChargeStateReceiver(LSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChargingManager.instance.handleBatteryIntent(intent);
        activity.chargingView.updateCharge();
    }
}
