// Working replacement for the CircleProgressBar widget (com.dinuscxj.progressbar, not served): the members the app
// calls.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A ProgressBar drawn as a ring that fills clockwise from the top, with the percentage in its middle. */
public class CircleProgressBar extends ProgressBar {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(false);
		float density = getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(4 * density);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(14 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float inset = ringPaint.getStrokeWidth();
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		ringPaint.setColor(0x55FFFFFF);
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(0xFFFFFFFF);
		float share = getMax() > 0 ? (float) getProgress() / getMax() : 0;
		canvas.drawArc(oval, -90, 360 * share, false, ringPaint);
		canvas.drawText((int) (share * 100) + "%", getWidth() / 2f,
				(getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
	}
}
