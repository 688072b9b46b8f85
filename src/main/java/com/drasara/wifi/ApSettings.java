package com.drasara.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reads and switches the Wi-Fi access point through WifiManager's hidden isWifiApEnabled and
 * setWifiApEnabled. A null configuration keeps the access point's saved one.
 */
public final class ApSettings {

    public static boolean isEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            final Method isWifiApEnabled = wifiManager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) isWifiApEnabled.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            final Method setWifiApEnabled =
                    wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            setWifiApEnabled.invoke(wifiManager, null, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
