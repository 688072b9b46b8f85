package com.drasara.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/** A layout behind which rings keep spreading out from the middle while the ripple runs. */
public class RippleBackground extends RelativeLayout {
	private static final int RINGS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(0xFF1E88E5);
	}

	public void startRippleAnimation() {
		if (animator != null) {
			return;
		}
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(3000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (animator != null) {
			float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
			for (int i = 0; i < RINGS; i++) {
				float spread = (phase + (float) i / RINGS) % 1f;
				paint.setAlpha((int) (100 * (1 - spread)));
				canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * spread, paint);
			}
		}
		super.dispatchDraw(canvas);
	}
}
