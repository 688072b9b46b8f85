/*
 * A banner container that inflates the ad_style_top_banner layout when constructed. It also
 * carries public fields for a banner view, an image loader and a show-dialog flag.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fw.basemodules.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdTopBannerStyle extends RelativeLayout {

    public View bannerView;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public boolean showDialog;

    public AdTopBannerStyle(Context context) {
        super(context);
        inflateLayout();
    }

    public AdTopBannerStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Calls the four-argument RelativeLayout constructor, which is available only from API 21 on.
     */
    @TargetApi(21)
    public AdTopBannerStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * Inflated with a null parent, so the layout root's layout_ attributes are not applied; the
     * result is added as a child.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_style_top_banner, null, false);
        addView(view);
    }


    /**
     * Only records the value in showDialog; no code in this class reads it.
     */
    public void setIsShowDialog(boolean show) {
        showDialog = show;
    }

}
