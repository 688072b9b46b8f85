package com.zalvevia.security.mobilecharging.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zalvevia.security.mobilecharging.battery.BatteryStatus;
import com.zalvevia.security.mobilecharging.battery.ChargeMode;
import com.zalvevia.security.mobilecharging.battery.ChargingState;
import com.zalvevia.security.mobilecharging.battery.PowerSource;
import com.zalvevia.security.mobilecharging.util.PreferenceStore;

/**
 * The charging lock screen's state: its on/off switch, the screen and the battery. LSService makes
 * the instance and feeds it the screen and battery broadcasts.
 */
public class ChargingManager {

    /** The lock screen's switch (the "fast charge" function), on unless the user turned it off. */
    public static final String SWITCH_KEY = "fast_charge_function_switch_status";

    /** A trickle charge lasts this long after the battery is full. */
    static final long TRICKLE_MILLIS = 600000;

    public static ChargingManager instance;

    public static class Config {
        public boolean enabled;
    }

    public final Context context;
    public final Config config = new Config();
    public final BatteryStatus status = new BatteryStatus();
    public boolean isScreenOn = true;

    public ChargingManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isEnabled() {
        updateConfig(context, config);
        return config.enabled;
    }

    public void updateConfig(Context context, Config config) {
        config.enabled = PreferenceStore.getBoolean(context, SWITCH_KEY, true);
    }

    public void setScreenOn(boolean screenOn) {
        isScreenOn = screenOn;
    }

    public boolean isCharging() {
        return status.charging;
    }

    /** Battery changed, power connected or power disconnected. */
    public void handleBatteryIntent(Intent intent) {
        read(intent, status);
        refresh(status);
    }

    /** Brings the status up to date with the battery's last broadcast and the clock. */
    public void update(Context context, BatteryStatus status) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            read(battery, status);
        }
        refresh(status);
    }

    private static void read(Intent intent, BatteryStatus status) {
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action) || Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            status.charging = Intent.ACTION_POWER_CONNECTED.equals(action);
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level >= 0 && scale > 0) {
            status.level = Math.min(1f, level / (float) scale);
        }
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        status.charging = plugged != 0;
        status.powerSource = plugged == BatteryManager.BATTERY_PLUGGED_AC ? PowerSource.AC
                : plugged == BatteryManager.BATTERY_PLUGGED_USB ? PowerSource.USB
                : plugged != 0 ? PowerSource.WIRELESS : null;
    }

    /** The step, mode and colour that follow from the level, the plug and the time since full. */
    static void refresh(BatteryStatus status) {
        long now = System.currentTimeMillis();
        if (!status.charging || status.level < 1f) {
            status.fullTime = 0;
        } else if (status.fullTime == 0) {
            status.fullTime = now;
        }
        int step;
        if (status.level < 0.8f) {
            step = ChargingState.FAST;
            status.chargeMode = ChargeMode.Speed;
        } else if (status.level < 1f) {
            step = ChargingState.CONTINUOUS;
            status.chargeMode = ChargeMode.Continuous;
        } else {
            step = ChargingState.TRICKLE;
            status.chargeMode = now - status.fullTime < TRICKLE_MILLIS ? ChargeMode.Trickle : ChargeMode.TrickleComplete;
        }
        status.state = status.chargingState = status.charging ? step : 0;
        status.status = status.state == ChargingState.FAST ? BatteryStatus.Status.RED
                : status.state == ChargingState.CONTINUOUS ? BatteryStatus.Status.ORANGE : BatteryStatus.Status.GREEN;
    }
}
