package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.drasara.android.R;
import com.zalvevia.security.mobilecharging.battery.BatteryStatus;
import com.zalvevia.security.mobilecharging.core.FontManager;
import com.zalvevia.security.mobilecharging.util.DensityUtil;

/**
 * What MobileChargingBGView draws besides the waves: the battery percentage, the charge mode with
 * the remaining time, and the row of three step circles (speed, continuous, trickle) with their
 * progress arcs, icons and labels. The view lays it out (sizes, centres, rects) and draws it.
 */
public class ChargingViewState {

    /** A paint whose colour is dimmed by alpha (0 to 1) when it is used. */
    public static class StepPaint {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int color = Color.WHITE;
        public float alpha = 1f;

        StepPaint(float strokeWidth) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        public void setColor(int color) {
            this.color = color;
        }

        public Paint getPaint() {
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * alpha));
            return paint;
        }
    }

    /** A line of text drawn centred with the view's shared paint. */
    public class Label {
        final String text;
        public int height;

        Label(String text) {
            this.text = text;
        }

        public void draw(Canvas canvas, float x, float y) {
            canvas.drawText(text, x, y, sharedPaint);
        }
    }

    private final Paint sharedPaint;
    public final Context context;
    public BatteryStatus charge;
    public Bitmap batteryBitmap;
    public Bitmap continuationIconBitmap;
    public Bitmap trickleIconBitmap;

    public int width;
    public int height;
    public int marginBottom;
    public int screenHeight;
    public int topGap;
    public float baseY;
    public float circleY;
    public float circlesLeft;
    public float radius;
    public float circleGap;
    public float firstCenterX;
    public float secondCenterX;
    public float thirdCenterX;
    public float statusY;
    public float statusMargin;
    public Label hint;
    public int hintTop;
    public int hintMargin;
    public float lineStartX;
    public float lineWidth;
    public float scale = 1f;
    public float strokeWidth;
    public float alpha = 1f;
    public float lineStrokeWidth;

    public float firstProgress;
    public float secondProgress;
    public float thirdProgress;
    public final StepPaint firstLinePaint;
    public final StepPaint secondLinePaint;
    public final StepPaint circleOutlinePaint;
    public final StepPaint firstCirclePaint;
    public final StepPaint secondCirclePaint;
    public final StepPaint thirdCirclePaint;
    public final StepPaint firstIconPaint;
    public final StepPaint secondIconPaint;
    public final StepPaint thirdIconPaint;
    public final StepPaint firstArcPaint;
    public final StepPaint secondArcPaint;
    public final StepPaint thirdArcPaint;
    public RectF firstCircleRect;
    public RectF secondCircleRect;
    public RectF thirdCircleRect;
    public Bitmap firstIcon;
    public Bitmap secondIcon;
    public Bitmap thirdIcon;

    public final Typeface percentTypeface;
    public final float percentTextSize;
    public final float percentOffsetY;
    public final int percentSignOffsetX;
    public final Typeface percentSignTypeface;
    public final float percentSignTextSize;
    public final Typeface statusTypeface;
    public final int statusTextSize;
    public final float statusOffsetY;
    public final String completeText;
    public final String speedText;
    public final String continuousText;
    public final String trickleText;
    public final String remainingText;
    public final float timeTextSize;
    public final float timeUnitTextSize;
    public final String minuteUnit;
    public final String hourUnit;
    public final float minutesOffsetX;
    public final float hoursOffsetX;
    public final float labelTextSize;
    public final float labelPadding;
    public final float labelGap;
    public final Label firstLabel;
    public final Label secondLabel;
    public final Label thirdLabel;

    public ChargingViewState(Context context, float ringWidth, float radius, float line, float marginBottom,
            float lineWidth, Paint paint) {
        this.context = context;
        this.sharedPaint = paint;
        this.radius = radius;
        this.marginBottom = (int) marginBottom;
        this.lineWidth = lineWidth;
        this.lineStrokeWidth = line;
        this.strokeWidth = line;
        circleGap = radius * 2.5f;
        statusMargin = radius + dp(96);
        firstLinePaint = new StepPaint(line);
        secondLinePaint = new StepPaint(line);
        circleOutlinePaint = new StepPaint(line);
        firstCirclePaint = new StepPaint(ringWidth);
        secondCirclePaint = new StepPaint(ringWidth);
        thirdCirclePaint = new StepPaint(ringWidth);
        firstIconPaint = new StepPaint(0);
        secondIconPaint = new StepPaint(0);
        thirdIconPaint = new StepPaint(0);
        firstArcPaint = new StepPaint(ringWidth);
        secondArcPaint = new StepPaint(ringWidth);
        thirdArcPaint = new StepPaint(ringWidth);

        FontManager fonts = FontManager.getInstance();
        percentTypeface = fonts.getTypeface("sans-serif-light");
        percentSignTypeface = percentTypeface;
        statusTypeface = fonts.getTypeface("sans-serif");
        percentTextSize = dp(64);
        percentSignTextSize = dp(24);
        percentOffsetY = dp(12);
        percentSignOffsetX = dp(12);
        statusTextSize = dp(14);
        statusOffsetY = dp(8);
        timeTextSize = dp(16);
        timeUnitTextSize = dp(12);
        labelTextSize = dp(12);
        labelPadding = dp(4);
        labelGap = labelTextSize;

        completeText = context.getString(R.string.charging_complete);
        speedText = context.getString(R.string.charging_speed);
        continuousText = context.getString(R.string.charging_continuous);
        trickleText = context.getString(R.string.charging_trickle);
        remainingText = context.getString(R.string.charging_remaining);
        minuteUnit = context.getString(R.string.charging_minute_unit);
        hourUnit = context.getString(R.string.charging_hour_unit);
        firstLabel = new Label(context.getString(R.string.charging_step_speed));
        secondLabel = new Label(context.getString(R.string.charging_step_continuous));
        thirdLabel = new Label(context.getString(R.string.charging_step_trickle));

        // The time is drawn right-aligned piece by piece; these offsets end it at the status line's end.
        Paint measure = new Paint(paint);
        measure.setTextSize(timeUnitTextSize);
        float unitsWidth = measure.measureText(minuteUnit) + measure.measureText(hourUnit);
        minutesOffsetX = measure.measureText(minuteUnit);
        measure.setTextSize(timeTextSize);
        hoursOffsetX = unitsWidth + measure.measureText("00");
    }

    private int dp(int dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    /**
     * Sets step 1, 2 or 3: its progress (0 to 100), arc colour, ring colour and the alpha (0 to
     * 255) of its icon.
     */
    public void setStep(int step, int progress, int color, int ringColor, int alpha) {
        StepPaint arc;
        StepPaint ring;
        StepPaint icon;
        if (step == 1) {
            firstProgress = progress;
            firstIcon = batteryBitmap;
            arc = firstArcPaint;
            ring = firstCirclePaint;
            icon = firstIconPaint;
        } else if (step == 2) {
            secondProgress = progress;
            secondIcon = continuationIconBitmap;
            arc = secondArcPaint;
            ring = secondCirclePaint;
            icon = secondIconPaint;
        } else {
            thirdProgress = progress;
            thirdIcon = trickleIconBitmap;
            arc = thirdArcPaint;
            ring = thirdCirclePaint;
            icon = thirdIconPaint;
        }
        arc.setColor(color);
        ring.setColor(ringColor);
        icon.setColor(Color.argb(alpha, 255, 255, 255));
    }
}
