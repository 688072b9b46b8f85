/*
 * Long-lived started service that creates the shared ChargingManager and listens for screen and
 * power broadcasts, passing each one to that manager. onCreate stores a new ChargingManager in the
 * static instance field before it registers the receiver, so every later broadcast finds the
 * manager ready. handleAction keeps the manager's screen flag current and hands battery intents to
 * it. On screen-off it reloads the config and shows the charging screen when the feature is
 * enabled and the device is charging.
 */
package com.drasara.android.components;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.zalvevia.security.mobilecharging.core.ChargingManager;
import com.zalvevia.security.mobilecharging.ui.ChargingScreen;

public class LSService extends Service {

    private BroadcastReceiver screenReceiver;
    ChargingManager chargingManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the receiver is registered, because handleAction dereferences
        // chargingManager, which this line and the next set.
        ChargingManager.instance = new ChargingManager(this);
        chargingManager = ChargingManager.instance;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        screenReceiver = new ScreenStateReceiver(this);
        // Screen on and off broadcasts reach only receivers registered in code, not ones declared
        // in the manifest, so registration happens here on the application context.
        getApplication().registerReceiver(screenReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // Called by the registered receiver for every broadcast it gets.
    void handleAction(Intent intent, String action) {
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.d("MobileChargingHelper", "onScreenOn");
            chargingManager.setScreenOn(true);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            chargingManager.setScreenOn(false);
            // The config is reloaded on every screen-off, so a change made while the screen was on
            // counts before deciding whether to show the charging screen.
            chargingManager.updateConfig(chargingManager.context, chargingManager.config);
            if (chargingManager.config.enabled && chargingManager.isCharging()) {
                Log.d("MobileChargingHelper", "\u5f00\u5c4f isScreenOn" + chargingManager.isScreenOn);
                ChargingScreen.show(chargingManager.context);
            }
        } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // All three battery actions go to the same handler, which must tell them apart from
            // the intent itself.
            chargingManager.handleBatteryIntent(intent);
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            chargingManager.handleBatteryIntent(intent);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            chargingManager.handleBatteryIntent(intent);
        }
    }

}
