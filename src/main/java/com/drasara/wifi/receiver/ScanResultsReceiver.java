package com.drasara.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.drasara.wifi.listener.ScanResultsListener;

public final class ScanResultsReceiver extends BroadcastReceiver {
    private ScanResultsListener listener;

    public ScanResultsReceiver(ScanResultsListener scanResultsListener) {
        this.listener = scanResultsListener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            listener.onScanResultsAvailable();
        }
    }
}
