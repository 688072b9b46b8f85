/*
 * Callback registered by ReceiverRegistry for scan-results-available broadcasts.
 */
package com.drasara.wifi.listener;

public interface ScanResultsListener extends WifiListener {
    void onScanResultsAvailable();
}
