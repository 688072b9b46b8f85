/*
 * A frame that inflates the ad_style_list layout when constructed and lets callers set the list's
 * title text.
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

public class AdListStyle extends FrameLayout {

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public AdListStyle(Context context) {
        super(context);
        inflateLayout();
    }

    public AdListStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AdListStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Inflated with a null parent, so the layout root's layout_ attributes are not applied; the
     * result becomes the frame's only child.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_style_list, null, false);
        addView(view);
    }

    /**
     * Looks up the title view on every call; every constructor inflates first, so the view is
     * present.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.list_title)).setText(title);
    }
}
