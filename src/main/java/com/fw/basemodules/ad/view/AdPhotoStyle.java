/*
 * A frame that does nothing but inflate the ad_style_photo layout when constructed. It has no
 * binding logic of its own.
 */
package com.fw.basemodules.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fw.basemodules.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdPhotoStyle extends FrameLayout {

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public AdPhotoStyle(Context context) {
        super(context);
        inflateLayout();
    }

    public AdPhotoStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AdPhotoStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * With a null parent, the layout root's layout_ attributes are dropped; the inflated view is
     * added as the frame's only child.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_style_photo, null, false);
        addView(view);
    }
}
