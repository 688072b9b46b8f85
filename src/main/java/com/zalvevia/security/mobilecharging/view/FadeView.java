/*
 * Background view whose gradient follows the battery status: RED and ORANGE each get their own
 * colors, and every other status uses the third set. Each set goes from fully transparent at the
 * start to opaque at 60% and stays opaque to the end. setCharge picks the colors and has the
 * drawable rebuild its gradient.
 */
package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvevia.security.mobilecharging.battery.BatteryStatus;

/**
 *
 * 渐染效果
 *
 */
public class FadeView extends View {
    private BatteryStatus charge;
    private static final int[] redGradientColors = { 0x00FF4A13, 0xFFFF4A13,
            0xFFFF4A13 };
    private static final int[] orangeGradientColors = { 0x00FFA838, 0xFFFFA838,
            0xFFFFA838 };
    private static final int[] greenGradientColors = { 0x004A8DFB, 0xFF4A8DFB,
            0xFF4A8DFB };
    private static final float[] gradientStops = { 0.0f, 0.6f, 1.0f };
    Paint paint = new Paint();
    GradientFadeDrawable gradientDrawable = new GradientFadeDrawable();

    public FadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(gradientDrawable);
    }

    public BatteryStatus getCharge() {
        return charge;
    }

    public void setCharge(BatteryStatus charge) {
        this.charge = charge;

        // 更新渐变色
        int[] colors;
        // charge must not be null. The default branch covers every status other than RED and
        // ORANGE.
        switch (charge.status) {
            case RED:
                colors = redGradientColors;
                break;
            case ORANGE:
                colors = orangeGradientColors;
                break;
            default:
                colors = greenGradientColors;
                break;
        }
        float[] stops = gradientStops;

        // Colors and stops are assigned before updateGradient, so the rebuilt gradient uses the
        // new pair before the redraw is requested.
        GradientFadeDrawable drawable = gradientDrawable;
        drawable.colors = colors;
        drawable.stops = stops;
        drawable.updateGradient();
        drawable.invalidateSelf();

        gradientDrawable.invalidateSelf();
    }

}
