/*
 * Lays its children out in one horizontal row after RelativeLayout's own layout pass. Each child
 * sits at the top padding, and the next child starts its measured width plus a gap to the right.
 * The gap comes from the childMargin attribute or from setChildMargin.
 */
package com.drasara.android.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drasara.android.R;

public class PlayCardClusterRelativeView extends RelativeLayout
{
	private int childMargin;
    private static final int[] childMarginAttrs = { R.attr.childMargin };
    
	public PlayCardClusterRelativeView(Context context)
	{
        this(context, null);
    }
    
    public PlayCardClusterRelativeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
	public PlayCardClusterRelativeView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Index 0 is the only entry of childMarginAttrs; when the attribute is absent the gap
        // defaults to 0 pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, childMarginAttrs);
        childMargin = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }
    
	/**
	 * Only stores the value and requests no relayout, so the new gap shows on the next layout
	 * pass.
	 */
	public void setChildMargin(int margin)
    {
        childMargin = margin;
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
       // The superclass pass runs first, but the loop below then moves every child, so
       // RelativeLayout rule positions are overridden.
       super.onLayout(changed, l, t, r, b);
       
       // Place the children in a row from left to right, separated by the child margin
       int currentLeftPadding = getPaddingLeft();
       int childCount = getChildCount();
       for (int index = 0; index < childCount; index++) {
            // Render the view with the relative offset
            View child = getChildAt(index);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int cl = currentLeftPadding;
            int ct = getPaddingTop();
            child.layout(cl, ct, cl + childWidth, ct + childHeight);

            // With left padding 8, widths 100 and 120 and a gap of 10, the children start at x=8
            // and x=118.
            currentLeftPadding += childWidth + childMargin;
        }
    }
}
