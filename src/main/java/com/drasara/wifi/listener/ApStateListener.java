/*
 * Callback that ApStateReceiver invokes when the hotspot reports enabled.
 */
package com.drasara.wifi.listener;

public interface ApStateListener extends WifiListener {
    void onApStateEnabled();
}
