package com.zalvevia.security.mobilecharging.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.drasara.android.R;
import com.drasara.android.components.LSServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LSActivityTest {

    /** The charging screen as LSService opens it when the screen goes off while charging. */
    private static LSActivity chargingScreen() {
        return Robolectric.buildActivity(LSActivity.class, LSServiceTest.screenOffWith(BatteryManager.BATTERY_PLUGGED_AC)).setup().get();
    }

    private static void swipe(View view, float distance) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + distance, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + distance, 300, 0));
    }

    @Test
    public void swipingPastFortyPercentOfTheWidthClosesTheScreen() {
        LSActivity activity = chargingScreen();
        View content = activity.findViewById(R.id.mobile_charging_view);
        swipe(content, content.getWidth() * 0.3f);
        assertFalse(activity.isFinishing());
        swipe(content, content.getWidth() * 0.5f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFastChargeSwitchTurnsTheScreenOff() {
        LSActivity activity = chargingScreen();
        activity.findViewById(R.id.switch_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.disable_button).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("fast_charge_function_switch_status", true));
        assertTrue(activity.isFinishing());
    }
}
