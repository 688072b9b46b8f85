package com.drasara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView inside another one: while it is touched, it scrolls and its parent does not. */
public class InnerScrollView extends ScrollView {
	private ScrollView parentScrollView;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (parentScrollView != null) {
			int action = event.getActionMasked();
			parentScrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onInterceptTouchEvent(event);
	}
}
