package com.drasara.android.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands LSService the screen and battery broadcasts it registered for. */
class ScreenStateReceiver extends BroadcastReceiver {
    private final LSService service;

    ScreenStateReceiver(LSService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.handleAction(intent, intent.getAction());
    }
}
