/*
 * A frame that inflates the ad_style_grid layout when constructed and lets callers set the group
 * title and description.
 */
package com.fw.basemodules.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fw.basemodules.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdGridStyle extends FrameLayout {

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public AdGridStyle(Context context) {
        super(context);
        inflateLayout();
    }

    public AdGridStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AdGridStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * With a null parent, the layout root's layout_ attributes are ignored; the inflated view
     * becomes the frame's only child.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_style_grid, null, false);
        addView(view);
    }

    /**
     * Works only after inflation, which every constructor performs. The view is looked up on each
     * call.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.ad_group_title)).setText(title);
    }

    /**
     * Same lookup-per-call pattern as setTitle, aimed at the description view.
     */
    public void setDesc(String desc) {
        ((TextView) findViewById(R.id.ad_group_desc)).setText(desc);
    }
}
