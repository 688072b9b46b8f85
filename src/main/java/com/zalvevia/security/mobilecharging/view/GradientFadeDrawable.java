package com.zalvevia.security.mobilecharging.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** A top-to-bottom gradient of colors at stops (0 to 1) over its bounds. */
public class GradientFadeDrawable extends Drawable {
    public int[] colors;
    public float[] stops;
    private final Paint paint = new Paint();

    public void updateGradient() {
        Rect bounds = getBounds();
        paint.setShader(colors == null || bounds.isEmpty() ? null
                : new LinearGradient(0, bounds.top, 0, bounds.bottom, colors, stops, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateGradient();
    }

    @Override
    public void draw(Canvas canvas) {
        if (paint.getShader() != null) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
