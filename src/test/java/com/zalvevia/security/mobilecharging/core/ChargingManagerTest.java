package com.zalvevia.security.mobilecharging.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.BatteryManager;

import com.zalvevia.security.mobilecharging.battery.ChargeMode;
import com.zalvevia.security.mobilecharging.battery.ChargingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingManagerTest {

    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    @Test
    public void theLevelGivesTheChargeStepAndUnpluggingEndsIt() {
        ChargingManager manager = new ChargingManager(RuntimeEnvironment.getApplication());
        manager.handleBatteryIntent(battery(50, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(ChargingState.FAST, manager.status.state);
        assertEquals(ChargeMode.Speed, manager.status.chargeMode);
        manager.handleBatteryIntent(battery(90, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(ChargingState.CONTINUOUS, manager.status.chargingState);
        assertEquals(ChargeMode.Continuous, manager.status.chargeMode);
        manager.handleBatteryIntent(battery(100, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(ChargingState.TRICKLE, manager.status.state);
        assertEquals(ChargeMode.Trickle, manager.status.chargeMode);
        manager.handleBatteryIntent(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(manager.isCharging());
        assertEquals(0, manager.status.state);
    }
}
