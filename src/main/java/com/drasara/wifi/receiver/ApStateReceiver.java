/*
 * Forwards hotspot state broadcasts to an ApStateListener. The listener is called only when the
 * reported state means enabled, and every other state is only logged.
 */
package com.drasara.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drasara.wifi.listener.ApStateListener;

public final class ApStateReceiver extends BroadcastReceiver {

    private ApStateListener listener;

    public ApStateReceiver(ApStateListener apStateListener) {
        this.listener = apStateListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            // If the extra is missing it reads as 0, which never triggers the callback.
            int wifiState = intent.getIntExtra("wifi_state", 0);

            Log.d("WifiReceiver", "android.net.wifi.WIFI_AP_STATE_CHANGED | " + wifiState);

            // "enabled" is reported as 3 or 13 depending on the platform version
            if (3 == wifiState || 13 == wifiState) {
                listener.onApStateEnabled();
            }
        }
    }
}
