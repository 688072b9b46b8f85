/*
 * Turns Wi-Fi network state broadcasts into an onWifiConnected callback. Only
 * NETWORK_STATE_CHANGED_ACTION is examined. ReceiverRegistry also subscribes this receiver to
 * WIFI_STATE_CHANGED_ACTION, and those broadcasts pass through without any effect. The coarse and
 * detailed states are logged, with timestamps when either reaches connected.
 */
package com.drasara.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.drasara.wifi.listener.WifiStateListener;

public final class WifiStateReceiver extends BroadcastReceiver {
    private WifiStateListener listener;

    public WifiStateReceiver(WifiStateListener wifiStateListener) {
        this.listener = wifiStateListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // For this action the extra carries a NetworkInfo describing the Wi-Fi network.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            NetworkInfo.DetailedState ds = info.getDetailedState();
            NetworkInfo.State s = info.getState();
            Log.d("WifiReceiver", "android.net.wifi.STATE_CHANGE |detailedState: " + ds + " | state: " + s + " info: " + info.getExtraInfo());

            // Reaching the coarse CONNECTED state is only logged; the callback waits for the
            // detailed state.
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                Log.d("WifiReceiver", "getState time: " + System.currentTimeMillis());
            }

            // Fires on every broadcast whose detailed state is CONNECTED, so repeated broadcasts
            // call the listener repeatedly.
            if (info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                listener.onWifiConnected();
                Log.d("WifiReceiver", "getDetailedState time: " + System.currentTimeMillis());
            } else if (info.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
                Log.d("WifiReceiver", "getDetailedState time: " + System.currentTimeMillis());
            }
        }
    }
}
