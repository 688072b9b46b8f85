/*
 * Controls device Wi-Fi and the hotspot through WifiManager, reaching hotspot methods by
 * reflection. refreshConnectionInfo takes a snapshot of hotspot on/off, Wi-Fi on/off, the current
 * network id and the hotspot configuration. startAp and stopAp change the hotspot, and
 * restoreState replays the snapshot. The snapshot lives in fields of one process-wide instance, so
 * all callers share it. Reflection failures are printed and give null or false.
 */
package com.drasara.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public final class WifiApManager {

    private static WifiApManager instance = null;
    private Context context;
    public WifiManager wifiManager;
    /**
     * -1 means there is no network to re-enable, so restoreState skips reconnecting.
     */
    private int networkId = -1;
    boolean wasApEnabled;
    boolean wasWifiEnabled;
    /**
     * Read once at construction, so restoreState has a configuration to write back even if
     * refreshConnectionInfo was never called.
     */
    WifiConfiguration savedApConfiguration;

    private WifiApManager(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.context = context;
        wasApEnabled = false;
        wasWifiEnabled = false;
        savedApConfiguration = readApConfiguration();
    }

    /**
     * The instance is created lazily with the first caller's context; later contexts are ignored,
     * and there is no locking.
     */
    public static WifiApManager getInstance(Context context) {
        if (instance == null) {
            instance = new WifiApManager(context);
        }

        return instance;
    }

    // Returns the first configured network that is null, has an empty SSID or matches the quoted SSID.
    private WifiConfiguration findConfiguration(String ssid) {
        WifiConfiguration result = null;

        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        // A null or empty list makes the method return null.
        if (networks != null && networks.size() > 0) {
            Iterator<WifiConfiguration> iterator = networks.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    WifiConfiguration conf = iterator.next();
                    // Configured networks store SSIDs in quotes, e.g. MyNet is matched against
                    // "MyNet" with the quote marks.
                    String quotedSsid = "\"" + ssid + "\"";
                    if (conf == null || TextUtils.isEmpty(conf.SSID) || conf.SSID.equals(quotedSsid)) {
                        result = conf;
                        break;
                    }
                }
            }
        }

        return result;
    }


    public final void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }

    public final void startWifiScan() {
        wifiManager.startScan();
    }

    /**
     * Calls WifiManager's getWifiApConfiguration by reflection; any failure, such as the method
     * not existing, gives null.
     */
    private WifiConfiguration readApConfiguration() {
        WifiConfiguration result = null;

        try {
            final Method getWifiApConfiguration =
                    wifiManager.getClass().getMethod("getWifiApConfiguration");
            result = (WifiConfiguration) getWifiApConfiguration.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void writeApConfiguration(final WifiConfiguration config) {
        try {
            final Method setWifiApConfiguration = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
            setWifiApConfiguration.invoke(wifiManager, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final WifiInfo refreshConnectionInfo() {
        WifiInfo result = null;

        wasApEnabled = ApSettings.isEnabled(context);

        wasWifiEnabled = wifiManager.isWifiEnabled();
        // When Wi-Fi is off, networkId keeps its earlier value, but restoreState only uses it when
        // wasWifiEnabled is true.
        if (wasWifiEnabled) {
            result = wifiManager.getConnectionInfo();
            if (result != null) {
                networkId = result.getNetworkId();
            } else {
                networkId = -1;
            }
        }

        // Re-read here so that a later restoreState writes back the configuration that existed
        // before startAp overwrote it.
        savedApConfiguration = readApConfiguration();

        return result;
    }

    public final void restoreState() {
        try {
            // Order: hotspot flag, Wi-Fi, then re-select the saved network with disableOthers
            // true, persist and reconnect, then the hotspot configuration. An exception at any
            // step skips all the steps after it.
            ApSettings.setEnabled(context, wasApEnabled);
            wifiManager.setWifiEnabled(wasWifiEnabled);

            if (wasWifiEnabled && networkId != -1) {
                wifiManager.enableNetwork(networkId, true);
                wifiManager.saveConfiguration();
                wifiManager.reconnect();
            }

            writeApConfiguration(savedApConfiguration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean startAp(String ssid) {
        boolean result = false;

        // Any securityType other than 0 takes the non-open branch of buildConfiguration.
        WifiConfiguration config = buildConfiguration(ssid, 1);
        writeApConfiguration(config);

        // The configuration is read back from the platform, and that copy, not the locally built
        // one, enables the hotspot.
        config = readApConfiguration();
        result = setApEnabled(config, true);

        return result;
    }

    public final void stopAp(String ssid) {
        // May be null when no configured network matches; null is passed through to the reflective
        // call.
        WifiConfiguration config = findConfiguration(ssid);
        setApEnabled(config, false);
    }

    private boolean setApEnabled(WifiConfiguration config, boolean enabled) {
        boolean result = false;

        try {
            // Enabling turns Wi-Fi off first; disabling leaves Wi-Fi as it is.
            if (enabled) {
                disableWifi();
            }
            final Method setWifiApEnabled =
                    wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // Any exception, including a missing method, leaves result false.
            result = (Boolean) setWifiApEnabled.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * securityType 0 builds an open network with a quoted SSID and removes any saved network that
     * findConfiguration returns for it. Any other value builds an unquoted SSID with shared
     * authentication and several group ciphers.
     */
    public final WifiConfiguration buildConfiguration(String ssid, int securityType) {
        final WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // open
        if (securityType == 0) {
            config.SSID = "\"" + ssid + "\"";

            // remove an existing configuration for this SSID
            WifiConfiguration existingConfig = findConfiguration(ssid);
            if (existingConfig != null) {
                // Removing the old entry and saving at once leaves only the new open configuration
                // for this SSID.
                int id = existingConfig.networkId;
                if (wifiManager != null) {
                    wifiManager.removeNetwork(id);
                    wifiManager.saveConfiguration();
                }
            }

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            // any other type: unquoted SSID with an empty WEP key
            config.SSID = ssid;

            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

            config.wepKeys[0] = "";

            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }

        return config;
    }
}
