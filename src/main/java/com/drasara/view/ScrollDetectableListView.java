package com.drasara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A ListView that tells which way the finger last moved its content. */
public class ScrollDetectableListView extends ListView {

	public enum Direction {
		UP, DOWN
	}

	private Direction scrollState;
	private float lastY;

	public ScrollDetectableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** UP while the content moves up (towards the list's end), DOWN the other way; null before any move. */
	public Direction getScrollState() {
		return scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() != lastY) {
			scrollState = event.getY() < lastY ? Direction.UP : Direction.DOWN;
		}
		lastY = event.getY();
		return super.onTouchEvent(event);
	}
}
