/*
 * A banner view that inflates ad_style_top_banner_old when constructed. bindAd sizes the cover
 * image to the full screen width, loads the cover and icon through the shared ImageLoader, sets
 * the texts, moves the ad's click registration to the layout root, and sends two statistics
 * reports.
 */
package com.fw.basemodules.ad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;
import com.fw.basemodules.ad.stats.AdStatistics;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdTopBannerOldStyle extends RelativeLayout {

    public ImageLoader imageLoader = ImageLoader.getInstance();

    public AdTopBannerOldStyle(Context context) {
        super(context);
        inflateLayout();
    }

    public AdTopBannerOldStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Relies on the four-argument RelativeLayout constructor, which exists only from API 21.
     */
    @TargetApi(21)
    public AdTopBannerOldStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout();
    }

    /**
     * The null parent means the layout root's layout_ attributes are ignored; the inflated view is
     * added as the only child.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_style_top_banner_old, null, false);
        addView(view);
    }

    /**
     * Looks up views on every call. The casts require the layout root and the cover's parent to
     * both be RelativeLayout.
     */
    public final void bindAd(NativeAd nativeAd, int viewId, int position, String adKey) {
        RelativeLayout adRootView = (RelativeLayout) findViewById(R.id.root);
        ImageView coverView = (ImageView) findViewById(R.id.ad_img);
        ImageView iconView = (ImageView) findViewById(R.id.ad_icon);
        TextView titleView = (TextView) findViewById(R.id.ad_title);
        TextView descView = (TextView) findViewById(R.id.ad_desc);
        TextView actionView = (TextView) findViewById(R.id.ad_action);

        if (nativeAd.getAdCoverImage() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int h = nativeAd.getAdCoverImage().getHeight();
            int w = nativeAd.getAdCoverImage().getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // Images wider than tall get a fixed resource ratio of the screen width. Other images
            // get screen width times w / h, with no padding removed. Example: on a 1080px screen,
            // a 600x800 image gives 1080 * 600 / 800 = 810. The width is always forced to match
            // the parent.
            if ((float) w / h > 1.0f) {
                layoutParams.height = dm.widthPixels * getResources().getInteger(R.integer.ad_size_rate_height) / getResources().getInteger(R.integer.ad_size_rate_width);
            } else {
                layoutParams.height = dm.widthPixels * w / h;
            }
            layoutParams.width = LayoutParams.MATCH_PARENT;

            imageLoader.displayImage(nativeAd.getAdCoverImage().getUrl(), coverView);
        }
        if (nativeAd.getAdIcon() != null) {
            imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), iconView);
        }

        titleView.setText(nativeAd.getAdTitle());
        descView.setText(nativeAd.getAdBody());

        actionView.setText(nativeAd.getAdCallToAction());
        // Clears any earlier registration of the ad before registering this root, so rebinding
        // moves its clicks here.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(adRootView);

        // Both reports are sent on each bind: one with an extra -1 argument and one without it.
        AdStatistics.report(getContext(), nativeAd, adKey, viewId, position, -1);
        AdStatistics.report(getContext(), nativeAd, adKey, viewId, position);
    }


}
