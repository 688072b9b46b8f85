package com.drasara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a circle, then a check mark inside it, frame by frame. stage 0 draws the circle
 * (progress1, degrees), 1 and 2 the two strokes of the mark (progress2, progress3, 0..1), 3 holds
 * it for progress4 frames; then the listener hears onHookComplete. Setting everything back to 0
 * and invalidating draws it again.
 */
public class DrawHookView extends View {
	public int stage;
	public float progress1;
	public float progress2;
	public float progress3;
	public float progress4;
	private OnHookAnimationListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public interface OnHookAnimationListener {
		void onHookComplete();
	}

	public DrawHookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setColor(0xFF43A047);
	}

	public void setOnAnimationListner(OnHookAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - paint.getStrokeWidth();
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(oval, -90, progress1, false, paint);
		float startX = cx - r / 2, startY = cy, cornerX = cx - r / 6, cornerY = cy + r / 3, endX = cx + r / 2, endY = cy - r / 3;
		if (stage == 0) {
			progress1 = Math.min(360, progress1 + 12);
			stage = progress1 >= 360 ? 1 : 0;
		} else if (stage == 1) {
			progress2 = Math.min(1, progress2 + 0.1f);
			stage = progress2 >= 1 ? 2 : 1;
		} else if (stage == 2) {
			progress3 = Math.min(1, progress3 + 0.1f);
			stage = progress3 >= 1 ? 3 : 2;
		} else if (stage == 3 && ++progress4 >= 10) {
			stage = 4;
			if (listener != null) {
				listener.onHookComplete();
			}
		}
		canvas.drawLine(startX, startY, startX + (cornerX - startX) * progress2, startY + (cornerY - startY) * progress2, paint);
		if (progress3 > 0) {
			canvas.drawLine(cornerX, cornerY, cornerX + (endX - cornerX) * progress3, cornerY + (endY - cornerY) * progress3, paint);
		}
		if (stage < 4) {
			postInvalidateDelayed(16);
		}
	}
}
