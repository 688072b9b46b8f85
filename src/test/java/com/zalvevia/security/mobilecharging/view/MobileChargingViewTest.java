package com.zalvevia.security.mobilecharging.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.drasara.android.R;
import com.drasara.android.components.LSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MobileChargingViewTest {

    @Test
    public void anUnpluggedBatteryIsDrawnInTheDefaultColours() {
        Robolectric.setupService(LSService.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        ShadowLooper.idleMainLooper();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MobileChargingView view = (MobileChargingView) LayoutInflater.from(host).inflate(R.layout.mobile_charging_view, null);
        view.updateCharge();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertEquals(0xffa1c1f6, ((ColorDrawable) view.getBackground()).getColor());
    }
}
