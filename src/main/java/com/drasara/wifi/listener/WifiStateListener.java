/*
 * Callback that WifiStateReceiver invokes when the detailed network state is CONNECTED.
 */
package com.drasara.wifi.listener;

public interface WifiStateListener extends WifiListener {
    void onWifiConnected();
}
