/*
 * A TextView whose text is painted through a dark-light-dark linear gradient, and the gradient is
 * slid across the text so a highlight sweeps along it. The gradient is built once the measured
 * width is known, and redrawing then keeps itself going every 50ms.
 */
package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**滑屏TextView*/
public class SlideTextView extends TextView{
	private Paint paint;
	private Matrix matrix;
	private LinearGradient gradient;
	private int textWidth = 0;
	private int shimmerOffset = 0;
	private int lightColor = 0xffffffff;
	private int darkColor = 0x4dffffff;

	public SlideTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both overloads set the given text followed by " >".
	 */
	public void setTextWidthArrow(CharSequence text) {
		super.setText(text + " >");
	}
	
	public void setTextWidthArrow(int resid) {
		super.setText(getContext().getText(resid) + " >");
	}
	
	/**
	 * The gradient spans from -textWidth to 0 and CLAMP extends its dark end colors past both
	 * ends. Because the matrix is created only here, onDraw animates nothing until this has run.
	 */
	private void updateGradient(){
		gradient = new LinearGradient( -textWidth, 0, 0, 0,  
				new int[] {darkColor,lightColor, darkColor },  
                new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);  
        if (paint == null) {
        	paint = getPaint();
        }
        if (matrix == null) {
        	matrix = new Matrix();  
		}
        paint.setShader(gradient);
	}
	
	@Override
	public void setTextColor(int color) {
		// Changes the gradient's dark stops rather than the TextView color.
		if (color != darkColor) {
			darkColor = color;
			updateGradient();
		}
	}
	
	public void setLightColor(int color) {
		if (color != lightColor) {
			lightColor = color;
			updateGradient();
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient is built from the first non-zero measured width only; later size changes
		// keep the original width.
		if (textWidth == 0) {
			textWidth = this.getMeasuredWidth();
			if (textWidth>0) {
				updateGradient();
			}
			
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (matrix != null) {
			// Each frame moves the highlight by a twentieth of the width and wraps at twice the
			// width, which gives 40 frames, or about two seconds per sweep at 50ms each.
			shimmerOffset += textWidth / 20;
			if (shimmerOffset >= textWidth * 2) {
				shimmerOffset = 0;
			}
			
			matrix.setTranslate(shimmerOffset, 0);
			gradient.setLocalMatrix(matrix);
			
			postInvalidateDelayed(50);
		}
	}
	
}
