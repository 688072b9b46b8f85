package com.zalvevia.security.mobilecharging.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * One moving sine wave of the charging screen, peak pixels high around the water level and filled
 * down to the bottom. While started, it moves a step each frame and invalidates the wave's area of
 * its target view (if any).
 */
public class WaveLayer implements Runnable {
    private static final long FRAME_MILLIS = 33;
    private static final float PHASE_STEP = 0.02f;

    public int peak;
    public int waterLevel;
    public int color;

    private float phase;
    private final View invalidateTarget;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Path path = new Path();
    private final Rect dirty = new Rect();
    private int width;
    private int height;

    public WaveLayer(int peak, float phase, View invalidateTarget) {
        this.peak = peak;
        this.phase = phase;
        this.invalidateTarget = invalidateTarget;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas, Paint paint) {
        drawWithColor(canvas, paint, color);
    }

    public void drawWithColor(Canvas canvas, Paint paint, int color) {
        if (width <= 0) {
            return;
        }
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / (double) width + phase);
            path.lineTo(x, waterLevel + (float) (peak * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, FRAME_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        phase = (phase + PHASE_STEP) % 1f;
        if (invalidateTarget != null) {
            dirty.set(0, Math.max(0, waterLevel - peak), width, height);
            invalidateTarget.invalidate(dirty);
        }
        handler.postDelayed(this, FRAME_MILLIS);
    }
}
