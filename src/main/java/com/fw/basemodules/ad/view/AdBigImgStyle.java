/*
 * A frame that shows a large-image native ad. Each constructor inflates the ad_style_big_image
 * layout into it. bindAd then looks up the child views, sizes the cover image from the screen
 * width, loads the cover and icon through the shared ImageLoader, sets the texts, moves the ad's
 * click registration to this view's root, and reports two statistics events.
 */
package com.fw.basemodules.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;
import com.fw.basemodules.ad.stats.AdStatistics;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdBigImgStyle extends FrameLayout {

    /**
     * The app-wide image loader singleton, taken when the view is constructed; it has to be
     * configured before bindAd loads images.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public AdBigImgStyle(Context context) {
        super(context);
        inflateLayout();
    }

    public AdBigImgStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public AdBigImgStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    /**
     * Inflating with a null parent ignores the layout root's own layout_ attributes; the result
     * becomes this frame's only child.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ad_style_big_image, null, false);
        addView(view);
    }

    /**
     * Views are looked up on every call. The casts require the layout root to be a LinearLayout
     * and the cover's parent to be a RelativeLayout.
     */
    public final void bindAd(NativeAd nativeAd, int viewId, int position, String adKey) {
        LinearLayout adRootView = (LinearLayout) findViewById(R.id.root);
        ImageView coverView = (ImageView) findViewById(R.id.ad_img);
        TextView titleView = (TextView) findViewById(R.id.ad_title);
        TextView descView = (TextView) findViewById(R.id.ad_desc);
        ImageView iconView = (ImageView) findViewById(R.id.ad_icon);
        TextView actionView = (TextView) findViewById(R.id.ad_action);

        if (nativeAd.getAdCoverImage() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int h = nativeAd.getAdCoverImage().getHeight();
            int w = nativeAd.getAdCoverImage().getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // Images wider than tall get a fixed resource ratio applied to the full screen width.
            // Other images use the screen width minus padding on both sides, times w / h. Example:
            // on a 1080px screen with 16px padding, a 600x800 image gives (1080 - 32) * 600 / 800
            // = 786. The width is left as the layout sets it.
            if ((float) w / h > 1.0f) {
                layoutParams.height = dm.widthPixels * getResources().getInteger(R.integer.ad_size_rate_height) / getResources().getInteger(R.integer.ad_size_rate_width);
            } else {
                layoutParams.height = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.ad_box_padding) * 2) * w / h;
            }

            imageLoader.displayImage(nativeAd.getAdCoverImage().getUrl(), coverView);
        }
        if (nativeAd.getAdIcon() != null) {
            imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), iconView);
        }

        titleView.setText(nativeAd.getAdTitle());
        descView.setText(nativeAd.getAdBody());

        actionView.setText(nativeAd.getAdCallToAction());
        // Unregistering first releases any view the ad was registered on before, so rebinding the
        // same ad moves its clicks to this root.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(adRootView);

        // Every bind sends both reports, one with an extra -1 argument and one without.
        AdStatistics.report(getContext(), nativeAd, adKey, viewId, position, -1);
        AdStatistics.report(getContext(), nativeAd, adKey, viewId, position);
    }
}
