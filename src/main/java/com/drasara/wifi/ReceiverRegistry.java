/*
 * Connects wifi listener callbacks to Android broadcast registrations on one Context. register
 * checks which listener subinterfaces an object implements. For each one it builds the matching
 * receiver and intent filter, and appends the listener and the receiver to two parallel lists.
 * unregister relies on that pairing: each time it finds the listener, it unregisters the receiver
 * at the same index.
 */
package com.drasara.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.drasara.wifi.listener.ApStateListener;
import com.drasara.wifi.listener.ConnectivityListener;
import com.drasara.wifi.listener.ScanResultsListener;
import com.drasara.wifi.listener.WifiListener;
import com.drasara.wifi.listener.WifiStateListener;
import com.drasara.wifi.receiver.ApStateReceiver;
import com.drasara.wifi.receiver.ConnectivityReceiver;
import com.drasara.wifi.receiver.ScanResultsReceiver;
import com.drasara.wifi.receiver.WifiStateReceiver;

import java.util.ArrayList;
import java.util.List;

public final class ReceiverRegistry {
    private Context context;
    /**
     * Parallel to receivers: entry i here owns receiver i. A listener that implements two
     * subinterfaces appears twice, once for each of its receivers.
     */
    private List<WifiListener> listeners = new ArrayList<>();
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    private ReceiverRegistry(Context context) {
        this.context = context;
    }

    public static ReceiverRegistry create(Context context) {
        return new ReceiverRegistry(context);
    }

    /**
     * Checks are independent, so an object implementing both WifiStateListener and
     * ScanResultsListener gets two receivers. There is no duplicate check, so registering the same
     * object again adds a second set.
     */
    public final void register(WifiListener wifiListener) {
        if (wifiListener instanceof ConnectivityListener) {
            BroadcastReceiver connectivityReceiver = new ConnectivityReceiver((ConnectivityListener) wifiListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The highest possible priority puts this receiver first among receivers of an ordered
            // broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            listeners.add(wifiListener);
            registerReceiver(connectivityReceiver, filter);
        }
        if (wifiListener instanceof ApStateListener) {
            BroadcastReceiver apStateReceiver = new ApStateReceiver((ApStateListener) wifiListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
            filter.setPriority(Integer.MAX_VALUE);
            listeners.add(wifiListener);
            registerReceiver(apStateReceiver, filter);
        }
        if (wifiListener instanceof WifiStateListener) {
            BroadcastReceiver wifiStateReceiver = new WifiStateReceiver((WifiStateListener) wifiListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            listeners.add(wifiListener);
            registerReceiver(wifiStateReceiver, filter);
        }
        if (wifiListener instanceof ScanResultsListener) {
            BroadcastReceiver wifiStateReceiver = new ScanResultsReceiver((ScanResultsListener) wifiListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            listeners.add(wifiListener);
            registerReceiver(wifiStateReceiver, filter);
        }
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The receiver is recorded before the platform call, so its index matches the listener
        // entry added just before.
        receivers.add(receiver);
        context.registerReceiver(receiver, filter);
    }

    public final void unregister(WifiListener wifiListener) {
        int index;
        // Removes one pair per pass. Removing shifts later entries left, so indexOf rescans each
        // time until the listener is gone. The size guard stops the loop if listeners holds more
        // entries than receivers.
        while ((index = listeners.indexOf(wifiListener)) >= 0 && index < receivers.size()) {
            BroadcastReceiver receiver = receivers.get(index);
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                receivers.remove(index);
            }
            listeners.remove(index);
        }
    }
}
