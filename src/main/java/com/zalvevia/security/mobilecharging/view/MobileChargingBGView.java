/*
 * Draws the charging background: two animated wave layers filled to the battery level, a row of
 * three progress circles for the charging steps, and the percentage, mode and remaining-time text.
 * setCharge stores a BatteryStatus, moves both waves' water line and colors, and writes step
 * progress into the shared ChargingViewState. onMeasure lays out that state's circle and text
 * positions from the view width and display height, and onDraw reads it all back. Wave animation
 * runs between attach and detach, and every invalidate(Rect) call also advances the bubbles of the
 * attached BubbleView and may repaint it below fillY.
 */
package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.zalvevia.security.mobilecharging.Dimens;
import com.zalvevia.security.mobilecharging.battery.BatteryStatus;
import com.zalvevia.security.mobilecharging.battery.ChargeMode;
import com.zalvevia.security.mobilecharging.battery.ChargingState;
import com.zalvevia.security.mobilecharging.battery.PowerSource;

import java.util.List;

public class MobileChargingBGView extends View {

    // Front and back wave colors for each charging state.
    public static final int[] wavePaletteOne = new int[] {
        0x99488efb,
        0x99307dfb
    };
    public static final int[] wavePaletteTwo = new int[] {
        0x99ff9406,
        0x99ffa22c
    };
    public static final int[] wavePaletteThree = new int[] {
        0x99e63801,
        0x99ff3d00
    };
    /**
     * Y coordinate, in pixels from the view top, of the water surface; set by updateWaves and
     * mirrored into both wave layers.
     */
    private int waterLevel;
    private int peak;
    private int topGap = 0;
    private int bottomGap = 0;
    private BatteryStatus charge;
    /**
     * Field initializers run in order, so both layers receive peak while it is still 0, and
     * setPeak later pushes the real value into them. The two layers differ in their second
     * argument (0 vs 0.3), and only the front layer gets this view as its third.
     */
    private WaveLayer frontWave = new WaveLayer(peak, 0.0f, this);
    private WaveLayer backWave = new WaveLayer(peak, 0.3f, null);
    /**
     * Shared layout and progress state; it must be set before setCharge, setTopGap or onMeasure
     * run, since each dereferences it without a null check.
     */
    private ChargingViewState chargingProgress;
    private BubbleView bubbleView;
    /**
     * Supplied through setPaint and reused by onDraw, which changes its style, color, alpha,
     * typeface, text size, alignment and xfermode each frame; only alpha and xfermode are reset at
     * the end of onDraw.
     */
    private Paint paint;
    private int waveTop;

    public MobileChargingBGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleView getBubbleView() {
        return bubbleView;
    }

    public void setBubbleView(BubbleView bubbleView) {
        this.bubbleView = bubbleView;
    }

    public int getBottomGap() {
        return bottomGap;
    }

    public void setBottomGap(int bottomGap) {
        this.bottomGap = bottomGap;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setWaveTop(int top) {
        waveTop = top;
    }

    public void setChargingProgress(ChargingViewState progress) {
        this.chargingProgress = progress;
    }

    public BatteryStatus getCharge() {
        return charge;
    }

    /**
     * Stores the new status, moves the water line and recolors the waves, schedules a redraw, then
     * converts the battery level into three step percentages plus colors for the progress circles.
     * charge must be non-null and setChargingProgress must already have been called, since both
     * are dereferenced directly.
     */
    public void setCharge(BatteryStatus charge) {
        this.charge = charge;
        updateWaves();
        postInvalidate();
        ChargingViewState progress = this.chargingProgress;
        progress.charge = charge;
        float level = progress.charge.level;
        // Progress of the three charging steps: up to 80%, up to 100%, then ten minutes of trickle charging.
        int firstStep = (int)((Math.min(level / 0.8F, 1.0F)) * 100F);
        // Worked example: level 0.9 gives firstStep = min(1.125, 1) * 100 = 100 and secondStep =
        // (0.1 / 0.19999999) * 100, truncated to 50; below 0.8 the max clamps secondStep to 0.
        int secondStep = (int)((Math.max((level - 0.8F) / 0.19999999F, 0.0F)) * 100F);
        int thirdStep;
        if(level < 1.0F)
        {
            thirdStep = 0;
        } else
        {
            // fullTime is compared with the wall clock in milliseconds: five minutes after it,
            // msSinceFull is 300000, fullFraction 0.5 and thirdStep 50, while a fullTime in the
            // future clamps to 0.
            float msSinceFull = 1.0F * (float)(System.currentTimeMillis() - progress.charge.fullTime);
            float fullFraction = Math.min(1.0F, Math.max(0.0F, msSinceFull / 600000F));
            thirdStep = (int)(fullFraction * 100F);
        }
        int secondAlpha;
        // A step is drawn at full alpha only once the step before it is complete; the first step
        // always uses 255.
        if(firstStep == 100)
            secondAlpha = 255;
        else
            secondAlpha = 100;
        int thirdAlpha;
        if(secondStep == 100)
            thirdAlpha = 255;
        else
            thirdAlpha = 100;
        int thirdColor;
        // The map is indexed with state - 1; as in updateWaves, state 0 is drawn as
        // ChargingState.DEFAULT. The default case leaves all three steps unchanged.
        switch(ProgressColorSwitch.map[(progress.charge.state == 0 ? ChargingState.DEFAULT : progress.charge.state) - 1])
        {
            // This case sets all three steps itself with its own track color 0xfffeaf96 and
            // returns, while cases 2 and 3 set only the first two and leave the third to the
            // shared call after the switch.
            case 1:
                progress.setStep(1, firstStep, firstStep == 100 ? 0xff69da30 : 0xffff4a13, 0xfffeaf96, 255);
                progress.setStep(2, secondStep, secondStep == 100 ? 0xff69da30 : 0xffff4a13, 0xfffeaf96, secondAlpha);
                progress.setStep(3, thirdStep, thirdStep == 100 ? 0xff69da30 : 0xffff4a13, 0xfffeaf96, thirdAlpha);
                return;

            case 2:
                progress.setStep(1, firstStep, firstStep == 100 ? 0xff69da30 : 0xfff39418, 0x66ffffff, 255);
                progress.setStep(2, secondStep, secondStep == 100 ? 0xff69da30 : 0xfff39418, 0x66ffffff, secondAlpha);
                thirdColor = thirdStep == 100 ? 0xff69da30 : 0xfff39418;
                break;

            case 3:
                progress.setStep(1, firstStep, firstStep == 100 ? 0xff69da30 : 0xff4289fb, 0x66ffffff, 255);
                progress.setStep(2, secondStep, secondStep == 100 ? 0xff69da30 : 0xff4289fb, 0x66ffffff, secondAlpha);
                thirdColor = thirdStep == 100 ? 0xff69da30 : 0xff4289fb;
                break;

            default:
                return;
        }
        // Reached only from cases 2 and 3, which chose thirdColor; in every case 0xff69da30
        // replaces the state color once a step reaches 100.
        progress.setStep(3, thirdStep, thirdColor, 0x66ffffff, thirdAlpha);
    }

    /**
     * Copies the value into both layers, which were constructed with peak 0 and keep their own
     * copy.
     */
    public void setPeak(int i) {
        this.peak = i;
        this.frontWave.peak = i;
        this.backWave.peak = i;
    }

    /**
     * After the normal measure pass, derives the progress row and status text positions into the
     * shared state and resizes the waves. It then recomputes the water line, because updateWaves
     * depends on getMeasuredHeight, which is 0 before the first measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        this.chargingProgress.width = width;
        this.chargingProgress.height = height;
        ChargingViewState chargingprogress = this.chargingProgress;
        chargingprogress.marginBottom = chargingprogress.context.getResources().getDimensionPixelSize(Dimens.charging_status_layout_margin_bottom);
        // baseY and statusY are taken from the display height, not from the measured height;
        // only hintTop uses it.
        chargingprogress.screenHeight = ((WindowManager)chargingprogress.context.getSystemService("window")).getDefaultDisplay().getHeight();
        chargingprogress.baseY = chargingprogress.screenHeight - chargingprogress.marginBottom;
        chargingprogress.circleY = chargingprogress.baseY;
        // Centers three circles of diameter 2 * radius separated by two gaps. For width 1080,
        // radius 40 and circleGap 60: circlesLeft = (1080 - 240 - 120) / 2 = 360, so the centers
        // fall at 400, 540 and 680, with the middle one at width / 2.
        chargingprogress.circlesLeft = ((float)width - chargingprogress.radius * 6F - chargingprogress.circleGap * 2.0F) / 2.0F;
        chargingprogress.firstCenterX = chargingprogress.circlesLeft + chargingprogress.radius;
        chargingprogress.secondCenterX = (chargingprogress.firstCenterX + chargingprogress.radius * 2.0F) + chargingprogress.circleGap;
        chargingprogress.thirdCenterX = (chargingprogress.secondCenterX + chargingprogress.radius * 2.0F) + chargingprogress.circleGap;
        chargingprogress.statusY = (chargingprogress.screenHeight - chargingprogress.marginBottom) - chargingprogress.statusMargin;
        // While no hint is set, hintTop is left unchanged.
        if(chargingprogress.hint != null)
            chargingprogress.hintTop = (height - chargingprogress.hintMargin) - chargingprogress.hint.height;
        // Centers the status line of lineWidth; the mode and remaining-time text are later
        // left-aligned to this same lineStartX.
        chargingprogress.lineStartX = ((float)width - chargingprogress.lineWidth) / 2.0F;
        this.frontWave.setSize(width, height);
        this.backWave.setSize(width, height);
        updateWaves();
    }

    /**
     * Overridden so that each invalidate(Rect) of this view also steps the bubble animation one
     * frame and repaints the BubbleView below fillY; setBubbleView must have been called first.
     */
    @Override
    public void invalidate(Rect rect) {
        super.invalidate(rect);
        BubbleView bubbleview = this.bubbleView;
        // Counts visible bubbles, at the start of each pass and again at its end; only whether it
        // ends above zero matters, since that decides if the BubbleView is repainted.
        int k = 0;
        for(Bubble pbubble : (List<Bubble>) bubbleview.particles)
        {
            if(pbubble.visible)
                k++;
            // A bubble whose top edge (y - radius) has risen to fillY or above is handled here
            // instead of being moved.
            if(pbubble.y - pbubble.radius - bubbleview.fillY <= 0.0F)
            {
                // While charging, such a bubble is recycled through initBubble and reset;
                // otherwise it is hidden and stays where it is.
                if(bubbleview.charge.charging)
                {
                    boolean wasVisible = pbubble.visible;
                    pbubble = bubbleview.initBubble(pbubble);
                    pbubble.reset();
                    // A bubble that was hidden is placed below the view, at 1.1 to 2.1 times the
                    // height, so it rises back in from the bottom: for height 1000 that is y from
                    // 1100 up to 2100.
                    if(!wasVisible)
                        pbubble.y = (int)(bubbleview.height * (1.100000023841858 + Math.random()));
                } else
                {
                    pbubble.visible = false;
                }
            } else
            {
                // Bubbles still below the view are frozen when not charging, and the continue also
                // skips the end-of-loop count. While charging they rise by speed without
                // horizontal motion.
                if(pbubble.y > bubbleview.height)
                {
                    if(!bubbleview.charge.charging)
                        continue;
                } else
                if(pbubble.x + pbubble.velocityX <= bubbleview.left + pbubble.radius)
                {
                    // Near the left edge the bubble is clamped so it just touches left and its
                    // horizontal velocity is reversed; the right edge below is handled the same
                    // way.
                    pbubble.x = pbubble.radius + bubbleview.left;
                    pbubble.velocityX = -pbubble.velocityX;
                } else
                if(pbubble.x + pbubble.velocityX >= bubbleview.right - pbubble.radius)
                {
                    pbubble.x = bubbleview.right - pbubble.radius;
                    pbubble.velocityX = -pbubble.velocityX;
                } else
                {
                    pbubble.x += pbubble.velocityX;
                }
                pbubble.y -= pbubble.speed;
                // Radius grows by 0.1 per frame while the bubble is on screen and no larger than a
                // threshold drawn fresh each frame from 10 up to 20, so growth stalls somewhere in
                // that range.
                float f = bubbleview.random.nextFloat() * 10F + 10F;
                if(!(pbubble.y > bubbleview.height) && pbubble.radius <= f)
                    pbubble.radius += 0.1F;
                // Adds a random nudge in [-0.05, 0.05) to the horizontal velocity, giving a slow
                // sideways wander.
                pbubble.velocityX += (bubbleview.random.nextFloat() - 0.5F) * 0.1F;
            }
            k = pbubble.visible ? k + 1 : k;
        }
        // The repaint region runs from fillY down, reusing clipRect's other edges.
        bubbleview.clipRect.top = bubbleview.fillY;
        if(k > 0)
            bubbleview.invalidate(bubbleview.clipRect);
    }

    public int getTopGap() {
        return topGap;
    }

    public void setTopGap(int topGap) {
        // Also copied into the shared state, so setChargingProgress must come first; the water
        // line is not recomputed until the next setCharge or measure.
        this.topGap = topGap;
        this.chargingProgress.topGap = topGap;
    }

    private void updateWaves() {
        // Maps the battery level to a y coordinate inside the band between topGap and bottomGap,
        // and picks the wave palette from the charging state. Does nothing until a status has been
        // set.
        if(this.charge != null) {
            int i = getMeasuredHeight() - this.topGap - this.bottomGap;
            // Example: measured height 1000 with both gaps 100 gives a band of 800; level 0.25
            // puts the surface at 800 - 200 + 100 = 700, and level 1 puts it at topGap.
            int j = (int)((float)i - (float)i * this.charge.level) + this.topGap;
            this.waterLevel = j;
            this.frontWave.waterLevel = j;
            this.backWave.waterLevel = j;
            int k = this.charge.state;
            if (k == 0)
                k = ChargingState.DEFAULT;
            int[] palette;
            // The map is read at state - 1 after state 0 is replaced by ChargingState.DEFAULT; the
            // predecrement changes only the local copy, and an index outside the map's bounds
            // throws ArrayIndexOutOfBoundsException.
            switch (WaveColorSwitch.map[--k]) {
                case 1:
                    palette = wavePaletteTwo;
                    break;

                case 2:
                    palette = wavePaletteThree;
                    break;

                case 3:
                    palette = wavePaletteOne;
                    break;

                default:
                    palette = wavePaletteOne;
                    break;
            }
            this.frontWave.color = palette[0];
            this.backWave.color = palette[1];
        }
    }

    /**
     * Paints in two passes. Waves and the scaled progress row go straight to the canvas; then an
     * offscreen layer receives the status line, text and step labels, and the waves are drawn
     * again in white over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.frontWave.draw(canvas, this.paint);
        this.backWave.draw(canvas, this.paint);
        ChargingViewState chargingprogress = this.chargingProgress;
        Paint paint = this.paint;
        WaveLayer front = this.frontWave;
        WaveLayer back = this.backWave;
        canvas.save();
        // Scales the progress row about the horizontal center at baseY, so it shrinks toward the
        // circles' own line.
        canvas.scale(chargingprogress.scale, chargingprogress.scale, chargingprogress.width / 2, chargingprogress.baseY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(chargingprogress.strokeWidth);
        // Stroke alpha follows scale: scale 0.5 gives 127.
        int i = (int)(chargingprogress.scale * 255F);
        paint.setColor(-1);
        paint.setAlpha(i);
        if(chargingprogress.charge.charging)
        {
            int k;
            if(chargingprogress.charge.state == ChargingState.ALERT)
                k = 0xfffeaf96;
            else
                k = 0x66ffffff;
            // Connector lines turn opaque white (-1) once the step to their left is complete,
            // while circle outlines keep the state track color. The three branches together cover
            // every combination of first and second progress.
            if(chargingprogress.firstProgress != 100F)
            {
                chargingprogress.firstLinePaint.setColor(k);
                chargingprogress.secondLinePaint.setColor(k);
                chargingprogress.circleOutlinePaint.setColor(k);
            } else
            if(chargingprogress.firstProgress == 100F && chargingprogress.secondProgress != 100F)
            {
                chargingprogress.firstLinePaint.setColor(-1);
                chargingprogress.secondLinePaint.setColor(k);
                chargingprogress.circleOutlinePaint.setColor(k);
            } else
            if(chargingprogress.firstProgress == 100F && chargingprogress.secondProgress == 100F)
            {
                chargingprogress.firstLinePaint.setColor(-1);
                chargingprogress.secondLinePaint.setColor(-1);
                chargingprogress.circleOutlinePaint.setColor(k);
            }
            // Every wrapper paint takes the shared fade alpha before it is drawn this frame.
            chargingprogress.firstLinePaint.alpha = chargingprogress.alpha;
            chargingprogress.secondLinePaint.alpha = chargingprogress.alpha;
            chargingprogress.circleOutlinePaint.alpha = chargingprogress.alpha;
            chargingprogress.firstCirclePaint.alpha = chargingprogress.alpha;
            chargingprogress.secondCirclePaint.alpha = chargingprogress.alpha;
            chargingprogress.thirdCirclePaint.alpha = chargingprogress.alpha;
            chargingprogress.firstIconPaint.alpha = chargingprogress.alpha;
            chargingprogress.secondIconPaint.alpha = chargingprogress.alpha;
            chargingprogress.thirdIconPaint.alpha = chargingprogress.alpha;
            chargingprogress.firstArcPaint.alpha = chargingprogress.alpha;
            chargingprogress.secondArcPaint.alpha = chargingprogress.alpha;
            chargingprogress.thirdArcPaint.alpha = chargingprogress.alpha;
            canvas.drawLine(chargingprogress.firstCenterX + chargingprogress.radius, chargingprogress.circleY, chargingprogress.secondCenterX - chargingprogress.radius, chargingprogress.circleY, chargingprogress.firstLinePaint.getPaint());
            canvas.drawLine(chargingprogress.secondCenterX + chargingprogress.radius, chargingprogress.circleY, chargingprogress.thirdCenterX - chargingprogress.radius, chargingprogress.circleY, chargingprogress.secondLinePaint.getPaint());
            // Rects are allocated on first use and updated in place afterwards, so later frames
            // pick up layout changes from onMeasure without allocating. The label pass below reads
            // these rects, which exist only after a charging frame has drawn them.
            if(chargingprogress.firstCircleRect == null)
                chargingprogress.firstCircleRect = new RectF(chargingprogress.firstCenterX - chargingprogress.radius, chargingprogress.circleY - chargingprogress.radius, chargingprogress.firstCenterX + chargingprogress.radius, chargingprogress.circleY + chargingprogress.radius);
            else
            {
                chargingprogress.firstCircleRect.left = chargingprogress.firstCenterX - chargingprogress.radius;
                chargingprogress.firstCircleRect.top = chargingprogress.circleY - chargingprogress.radius;
                chargingprogress.firstCircleRect.right = chargingprogress.firstCenterX + chargingprogress.radius;
                chargingprogress.firstCircleRect.bottom = chargingprogress.circleY + chargingprogress.radius;
            }
            canvas.drawArc(chargingprogress.firstCircleRect, 0.0F, 360F, false, chargingprogress.firstCirclePaint.getPaint());
            canvas.drawArc(chargingprogress.firstCircleRect, 0.0F, 360F, false, chargingprogress.circleOutlinePaint.getPaint());
            // The icon's top-left is placed half its size in from the circle's bounding-box
            // corner, which centers it exactly when the icon is as wide as the radius.
            canvas.drawBitmap(chargingprogress.firstIcon, (chargingprogress.firstCenterX - chargingprogress.radius) + (float)(chargingprogress.firstIcon.getWidth() / 2), (chargingprogress.circleY - chargingprogress.radius) + (float)(chargingprogress.firstIcon.getHeight() / 2), chargingprogress.firstIconPaint.getPaint());
            // Progress arcs start at -180 degrees, the left side of the circle, and sweep
            // clockwise 3.6 degrees per percent: 50 gives a half circle over the top, ending at
            // the right.
            if(chargingprogress.firstProgress != 0.0F)
                canvas.drawArc(chargingprogress.firstCircleRect, -180F, 360F * (chargingprogress.firstProgress / 100F), false, chargingprogress.firstArcPaint.getPaint());
            if(chargingprogress.secondCircleRect == null)
                chargingprogress.secondCircleRect = new RectF(chargingprogress.secondCenterX - chargingprogress.radius, chargingprogress.circleY - chargingprogress.radius, chargingprogress.secondCenterX + chargingprogress.radius, chargingprogress.circleY + chargingprogress.radius);
            else
            {
                chargingprogress.secondCircleRect.left = chargingprogress.secondCenterX - chargingprogress.radius;
                chargingprogress.secondCircleRect.top = chargingprogress.circleY - chargingprogress.radius;
                chargingprogress.secondCircleRect.right = chargingprogress.secondCenterX + chargingprogress.radius;
                chargingprogress.secondCircleRect.bottom = chargingprogress.circleY + chargingprogress.radius;
            }
            canvas.drawArc(chargingprogress.secondCircleRect, 0.0F, 360F, false, chargingprogress.secondCirclePaint.getPaint());
            canvas.drawArc(chargingprogress.secondCircleRect, 0.0F, 360F, false, chargingprogress.circleOutlinePaint.getPaint());
            canvas.drawBitmap(chargingprogress.secondIcon, (chargingprogress.secondCenterX - chargingprogress.radius) + (float)(chargingprogress.secondIcon.getWidth() / 2), (chargingprogress.circleY - chargingprogress.radius) + (float)(chargingprogress.secondIcon.getHeight() / 2), chargingprogress.secondIconPaint.getPaint());
            if(chargingprogress.secondProgress != 0.0F)
                canvas.drawArc(chargingprogress.secondCircleRect, -180F, 360F * (chargingprogress.secondProgress / 100F), false, chargingprogress.secondArcPaint.getPaint());
            if(chargingprogress.thirdCircleRect == null)
                chargingprogress.thirdCircleRect = new RectF(chargingprogress.thirdCenterX - chargingprogress.radius, chargingprogress.circleY - chargingprogress.radius, chargingprogress.thirdCenterX + chargingprogress.radius, chargingprogress.circleY + chargingprogress.radius);
            else
            {
                chargingprogress.thirdCircleRect.left = chargingprogress.thirdCenterX - chargingprogress.radius;
                chargingprogress.thirdCircleRect.top = chargingprogress.circleY - chargingprogress.radius;
                chargingprogress.thirdCircleRect.right = chargingprogress.thirdCenterX + chargingprogress.radius;
                chargingprogress.thirdCircleRect.bottom = chargingprogress.circleY + chargingprogress.radius;
            }
            canvas.drawArc(chargingprogress.thirdCircleRect, 0.0F, 360F, false, chargingprogress.thirdCirclePaint.getPaint());
            canvas.drawArc(chargingprogress.thirdCircleRect, 0.0F, 360F, false, chargingprogress.circleOutlinePaint.getPaint());
            canvas.drawBitmap(chargingprogress.thirdIcon, (chargingprogress.thirdCenterX - chargingprogress.radius) + (float)(chargingprogress.thirdIcon.getWidth() / 2), (chargingprogress.circleY - chargingprogress.radius) + (float)(chargingprogress.thirdIcon.getHeight() / 2), chargingprogress.thirdIconPaint.getPaint());
            if(chargingprogress.thirdProgress != 0.0F)
                canvas.drawArc(chargingprogress.thirdCircleRect, -180F, 360F * (chargingprogress.thirdProgress / 100F), false, chargingprogress.thirdArcPaint.getPaint());
        }
        canvas.restore();
        // Offscreen layer over the whole view; everything drawn until restoreToCount lands here,
        // so the SRC_ATOP pass below affects only this content.
        int layer = canvas.saveLayer(0.0F, 0.0F, (float)chargingprogress.width, (float)chargingprogress.height, null, 31);
        int layerColor;
        // Same lookup as in setCharge; the default and case 3 give the same color.
        switch(ProgressColorSwitch.map[(chargingprogress.charge.state == 0 ? ChargingState.DEFAULT : chargingprogress.charge.state) - 1])
        {
            default:
                layerColor = 0xff2979ff;
                break;

            case 2:
                layerColor = 0xffff9100;
                break;

            case 1:
                layerColor = 0xffff3d00;
                break;

            case 3:
                layerColor = 0xff2979ff;
                break;
        }
        paint.setColor(layerColor);
        // Status text is drawn only while scale is at least 0.7 and fades as the row shrinks:
        // scale 0.85 gives f 0.15 and textAlpha (1 - 0.5) * 255 = 127.
        float f = 1.0F - chargingprogress.scale;
        if(f <= 0.3F)
        {
            int textAlpha = (int)((1.0F - f / 0.3F) * 255F);
            paint.setAlpha((int)((float)textAlpha * chargingprogress.alpha));
            paint.setStrokeWidth(chargingprogress.lineStrokeWidth);
            canvas.drawLine(chargingprogress.lineStartX, chargingprogress.statusY, chargingprogress.lineStartX + chargingprogress.lineWidth, chargingprogress.statusY, paint);
            paint.setStrokeWidth(chargingprogress.strokeWidth);
            paint.setStyle(Paint.Style.FILL);
            // Truncates, so level 0.999 shows 99.
            int percent = (int)(chargingprogress.charge.level * 100F);
            ChargeMode chargeMode = chargingprogress.charge.chargeMode;
            // The percentage itself ignores the scale fade and uses only the shared alpha.
            paint.setAlpha((int)(255F * chargingprogress.alpha));
            String percentText = String.valueOf(percent);
            paint.setTypeface(chargingprogress.percentTypeface);
            paint.setTextSize(chargingprogress.percentTextSize);
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            canvas.drawText(percentText, chargingprogress.width / 2, chargingprogress.statusY - chargingprogress.percentOffsetY, paint);
            // The percent sign sits just right of the centered number, half the number's measured
            // width plus percentSignOffsetX from the center.
            int halfWidth = (int)paint.measureText(percentText) / 2;
            String percentSign = "%";
            int percentX = halfWidth + chargingprogress.percentSignOffsetX;
            paint.setTypeface(chargingprogress.percentSignTypeface);
            paint.setTextSize(chargingprogress.percentSignTextSize);
            canvas.drawText(percentSign, chargingprogress.width / 2 + percentX, chargingprogress.statusY - chargingprogress.percentOffsetY, paint);
            // Completed trickle charging replaces the mode and time lines with completeText, and
            // this is drawn even when charging is false.
            if(chargeMode.equals(ChargeMode.TrickleComplete))
            {
                paint.setAlpha((int)((float)textAlpha * chargingprogress.alpha));
                paint.setTextAlign(android.graphics.Paint.Align.CENTER);
                paint.setTypeface(chargingprogress.statusTypeface);
                paint.setTextSize(chargingprogress.statusTextSize);
                canvas.drawText(chargingprogress.completeText, chargingprogress.width / 2, chargingprogress.statusTextSize + (chargingprogress.statusY + chargingprogress.statusOffsetY), paint);
            } else
            if(chargingprogress.charge.charging)
            {
                paint.setAlpha((int)((float)textAlpha * chargingprogress.alpha));
                paint.setTextAlign(android.graphics.Paint.Align.LEFT);
                paint.setTypeface(chargingprogress.statusTypeface);
                paint.setTextSize(chargingprogress.statusTextSize);
                int lineHeight = chargingprogress.statusTextSize;
                String s;
                // Any mode without its own text falls back to the string "%".
                if(chargeMode.equals(ChargeMode.Speed))
                    s = chargingprogress.speedText;
                else
                if(chargeMode.equals(ChargeMode.Continuous))
                    s = chargingprogress.continuousText;
                else
                if(chargeMode.equals(ChargeMode.Trickle))
                    s = chargingprogress.trickleText;
                else
                    s = "%";
                canvas.drawText(s, chargingprogress.lineStartX, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)lineHeight, paint);
                // The second text line sits statusTextSize plus 5 pixels below the first.
                int timeOffset = lineHeight + (5 + chargingprogress.statusTextSize);
                canvas.drawText(chargingprogress.remainingText, chargingprogress.lineStartX, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
                BatteryStatus status = chargingprogress.charge;
                // Estimated time for a full charge, in milliseconds.
                int fullDuration;
                // 7800000 ms is 130 minutes on AC; 9000000 ms is 150 minutes for any other source.
                if(status.powerSource == PowerSource.AC)
                    fullDuration = 7800000;
                else
                    fullDuration = 9000000;
                long remainingMillis;
                long remainingMinutes;
                // Outside trickle mode, remaining time is the unfilled fraction of the full
                // duration, so AC at level 0.5 gives 3900000 ms. In trickle mode it counts down
                // ten minutes from fullTime and can go negative.
                if(status.chargeMode != ChargeMode.Trickle)
                    remainingMillis = (long)((float)(long)fullDuration * (1.0F - status.level));
                else
                    remainingMillis = (status.fullTime + 600000L) - System.currentTimeMillis();
                // Adding 59000 before dividing rounds up any part minute of at least one second:
                // 3900000 ms gives 65 and 61000 ms gives 2, while Java's truncation toward zero
                // turns -100000 ms into 0.
                remainingMinutes = (remainingMillis + 59000L) / 60000L;
                int time[] = {
                        0, 0
                };
                // A result below zero leaves both fields 0, so overdue time shows as 0 minutes.
                if(remainingMinutes >= 0L)
                {
                    int hours = (int)(remainingMinutes / 60L);
                    int minutes = (int)(remainingMinutes % 60L);
                    time[0] = hours;
                    time[1] = minutes;
                }
                // Text is right-aligned here, so each x is that piece's right edge and adding the
                // next piece's measured width puts it flush after the previous one. Under an hour
                // only minutes and their unit are drawn; 65 minutes draws 1, the hour unit, 5,
                // then the minute unit.
                if(time[0] == 0)
                {
                    String minutesText = (new StringBuilder()).append("").append(time[1]).toString();
                    paint.setTextSize(chargingprogress.timeTextSize);
                    canvas.drawText(minutesText, (float)(chargingprogress.width / 2) + chargingprogress.lineWidth / 2.0F - chargingprogress.minutesOffsetX, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                    String unit = chargingprogress.minuteUnit;
                    paint.setTextSize(chargingprogress.timeUnitTextSize);
                    int unitWidth = (int)paint.measureText(unit);
                    canvas.drawText(unit, (float)(chargingprogress.width / 2) + chargingprogress.lineWidth / 2.0F - chargingprogress.minutesOffsetX + (float)unitWidth, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                } else
                {
                    String hoursText = (new StringBuilder()).append("").append(time[0]).toString();
                    paint.setTextSize(chargingprogress.timeTextSize);
                    canvas.drawText(hoursText, (float)(chargingprogress.width / 2) + chargingprogress.lineWidth / 2.0F - chargingprogress.hoursOffsetX, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                    String hourUnit = chargingprogress.hourUnit;
                    paint.setTextSize(chargingprogress.timeUnitTextSize);
                    int offset = (int)paint.measureText(hourUnit);
                    canvas.drawText(hourUnit, (float)(chargingprogress.width / 2) + chargingprogress.lineWidth / 2.0F - chargingprogress.hoursOffsetX + (float)offset, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                    String minutesText = (new StringBuilder()).append("").append(time[1]).toString();
                    paint.setTextSize(chargingprogress.timeTextSize);
                    offset += (int)paint.measureText(minutesText);
                    canvas.drawText(minutesText, (float)(chargingprogress.width / 2) + chargingprogress.lineWidth / 2.0F - chargingprogress.hoursOffsetX + (float)offset, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                    String minuteUnit = chargingprogress.minuteUnit;
                    paint.setTextSize(chargingprogress.timeUnitTextSize);
                    offset += (int)paint.measureText(minuteUnit);
                    canvas.drawText(minuteUnit, (float)(chargingprogress.width / 2) + chargingprogress.lineWidth / 2.0F - chargingprogress.hoursOffsetX + (float)offset, chargingprogress.statusY + chargingprogress.statusOffsetY + (float)timeOffset, paint);
                }
            }
        }
        if(chargingprogress.charge.charging)
        {
            android.graphics.Paint.Align align = paint.getTextAlign();
            paint.setTextSize(chargingprogress.labelTextSize);
            // Labels are drawn under the same scale as the circles, labelPadding plus labelGap
            // below the circles' bottom edge.
            float labelY = chargingprogress.firstCircleRect.bottom + chargingprogress.labelPadding + chargingprogress.labelGap;
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            canvas.save();
            canvas.scale(chargingprogress.scale, chargingprogress.scale, chargingprogress.width / 2, chargingprogress.baseY);
            paint.setAlpha((int)(255F * chargingprogress.alpha));
            chargingprogress.firstLabel.draw(canvas, chargingprogress.firstCircleRect.centerX(), labelY);
            chargingprogress.secondLabel.draw(canvas, chargingprogress.secondCircleRect.centerX(), labelY);
            chargingprogress.thirdLabel.draw(canvas, chargingprogress.thirdCircleRect.centerX(), labelY);
            canvas.restore();
            paint.setTextAlign(align);
        }
        // SRC_ATOP keeps only the parts of the white waves that fall on pixels already drawn in
        // the layer, so text, line and labels under the water turn white while empty areas stay
        // clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        front.drawWithColor(canvas, paint, -1);
        back.drawWithColor(canvas, paint, -1);
        // The xfermode is cleared before the layer is composited back, so later draws with this
        // shared paint blend normally.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
        paint.setAlpha(255);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts both wave layers when attached; onDetachedFromWindow stops them again.
        this.frontWave.start();
        this.backWave.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.frontWave.stop();
        this.backWave.stop();
    }
}
