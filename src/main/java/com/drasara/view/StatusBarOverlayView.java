/*
 * Fills the whole view with shadeColor, then draws a white quadrilateral whose top edge runs from
 * leftTopY at x 0 to rightTopY at the right, down to the bottom of the screen. Coordinates use
 * screen pixels from display metrics, not the view's measured size. When both Y values are 0, the
 * constructor derives defaults from the screen size and the status bar height.
 */
package com.drasara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Colored background with a slanted white area below.
 */
public final class StatusBarOverlayView extends View {
	private Paint paint;
	private int width;
	private int height;
	private final int shadeColor = 0xFF3F51B5;
	private int rightTopY;
	private int leftTopY;

	public StatusBarOverlayView(Context context, int rightTopY, int leftTopY) {
		super(context);
		this.rightTopY = rightTopY;
		this.leftTopY = leftTopY;
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		int statusBarHeight = getStatusBarHeight();
		// Defaults apply only when both values are 0; if either is nonzero, both given values are
		// kept.
		if(this.rightTopY == 0 && leftTopY == 0){
			int topY = height/2;
			// For example, a 1080×1920 screen gives rightTopY = 960 − 1080*100/360 = 660; with a
			// 72 px status bar, leftTopY = (1920 − 72)/2 = 924, so the edge rises toward the
			// right.
			topY -= (width * 100/360);
			this.rightTopY = topY;
			topY = (height - statusBarHeight)/2;
			this.leftTopY = topY;
		}

		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		// The path is rebuilt on each draw from the screen-sized width and height.
		Path path = new Path();
		path.moveTo(0, leftTopY);
		path.lineTo(width, rightTopY);
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.lineTo(0, leftTopY);
		path.close();

		int color = shadeColor;
		c.drawColor(color);
		c.drawPath(path, paint);
	}
	private int getStatusBarHeight() {  
        int result = 0;  
        // Looks up the platform's status_bar_height dimension; if the lookup returns no id, the
        // height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }
}
