/*
 * TextView that sets its font from a custom typeface attribute in the layout XML, looked up
 * through TypefaceHelper; the one-argument constructor used from code keeps the default font.
 */
package com.drasara.android.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drasara.android.R;

public class RobotoTextView extends TextView {
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Skipped in the layout editor preview, where the attribute lookup and font loading are
        // not run.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            String typeFace = a.getString(R.styleable.RobotoTextView_typeface);
            // init runs on every inflation before getTypeface, so the helper is ready whichever
            // view is created first.
            TypefaceHelper.init(context);
            Typeface tf = TypefaceHelper.getTypeface(typeFace);
            setTypeface(tf);
            // Recycled after the read, as the styled-attribute API requires.
            a.recycle();

        }
    }

}
