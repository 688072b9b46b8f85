package com.drasara.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drasara.wifi.listener.ConnectivityListener;

/**
 * Registered for CONNECTIVITY_ACTION; ConnectivityListener declares no callback, so there is
 * nothing to hand on.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public ConnectivityReceiver(ConnectivityListener connectivityListener) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    }
}
