package com.drasara.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LSServiceTest {

    /** Runs LSService, sends it a battery state and then the screen going off; returns the activity started. */
    public static Intent screenOffWith(int plugged) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(LSService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffWhileChargingShowsTheChargingScreen() {
        Intent started = screenOffWith(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("com.zalvevia.security.mobilecharging.activity.LSActivity", started.getComponent().getClassName());
    }

    @Test
    public void screenOffWhileNotChargingShowsNothing() {
        assertNull(screenOffWith(0));
    }
}
