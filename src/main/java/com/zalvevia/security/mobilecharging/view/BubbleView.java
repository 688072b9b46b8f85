/*
 * Draws ten translucent white circles in a column one third the width of its measure spec, clipped
 * to that column. The bubbles are recreated on every attach to a window. During measure, before
 * the first draw, initBubble gives each bubble a random alpha, radius and speed and sets its start
 * position. A fill line, fillY, is derived from the battery level and the top and bottom gaps.
 * This class only places the bubbles; speed and fillY are package-visible for other code, and
 * charge must be set before the first measure because updateFillLevel reads charge.level.
 */
package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zalvevia.security.mobilecharging.battery.BatteryStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BubbleView extends View {

    int left;
    int right;
    int fillY;
    private int topGap;
    private int bottomGap;

    public void setTopGap(int val) {
        this.topGap = val;
    }

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    List particles = new ArrayList();
    Random random = new Random();
    Paint paint = new Paint();
    Rect clipRect = new Rect();

    private boolean drawn = false;
    private int width;
    int height;
    BatteryStatus charge;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a third of the available width is claimed, and the column and clip rectangle span
        // exactly that width.
        width = MeasureSpec.getSize(widthMeasureSpec) / 3;
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        left = 0;
        right = width;

        clipRect.left = left;
        clipRect.right = right;
        clipRect.bottom = height;

        updateFillLevel();

        // This only happens before the first draw. Bubble 0 starts at y 0 and the rest start below
        // the bottom edge: with height 600, at 660 to 1260, outside the clip.
        if (!drawn) {
            for (int i = 0; i < particles.size(); i++) {
                Bubble bubble = (Bubble) particles.get(i);
                initBubble(bubble);
                bubble.y = i != 0 ? (int) (height * (1.1f + Math.random())) : 0;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawn = false;

        particles.clear();
        for (int i = 0; i < 10; i++) {
            Bubble b1 = new Bubble();
            particles.add(b1);
        }

        paint.setAntiAlias(true);
    }

    final Bubble initBubble(Bubble b) {
        // Alpha is 60 to 149, radius 5 to under 10 px and speed 3 to under 6.
        b.color = Color.argb(random.nextInt(90) + 60, 255, 255, 255);
        float radius = random.nextFloat() * 5 + 5;
        float speed = random.nextFloat() * 3 + 3;
        b.radius = radius;
        b.speed = speed;
        b.x = width / 2;
        b.y = height;
        b.visible = true;
        return b;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCharge(BatteryStatus charge) {
        this.charge = charge;
        updateFillLevel();
    }

    private void updateFillLevel() {
        float level = charge.level;
        // The usable span excludes both gaps and is filled from the bottom. For example, height
        // 600, gaps 50 and 50 and level 0.4 give a span of 500, a filled part of 200 and fillY
        // 350. A level of 1.0 puts fillY at topGap.
        int levelHeight = (height - bottomGap - topGap);
        int levelGap = (int) ((float) levelHeight * level);
        this.fillY = topGap + levelHeight - levelGap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        canvas.clipRect(clipRect);
        for (Bubble b : (List<Bubble>) particles) {
            Paint paint = this.paint;
            if (b.visible) {
                paint.setColor(b.color);
                canvas.drawCircle(b.x, b.y, b.radius, paint);
            }
        }
        canvas.restore();
        // Once set, later measures stop re-initialising the bubbles, so their positions survive
        // layout passes until the next attach resets the flag.
        drawn = true;
    }

    public void setBottomGap(int bottomGap) {
        this.bottomGap = bottomGap;
    }
}
