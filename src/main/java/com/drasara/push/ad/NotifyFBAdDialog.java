/*
 * An activity that shows one Facebook native ad, looked up by the "key" extra, in a window 90% as
 * wide as the display. onCreate binds the views, then either posts the cached ad for display or
 * asks NotifyAdsCache to load it. showAd loads the cover and icon through the shared ImageLoader,
 * scales the cover to the window width, fills the texts and registers the layout for clicks. The
 * lifecycle hooks pause, resume and finally stop that loader.
 */
package com.drasara.push.ad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.activity.AdTouchListener;
import com.drasara.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class NotifyFBAdDialog extends AppCompatActivity {
    protected ImageLoader imageLoader;
    View adLayout;
    ImageView coverImage;
    ImageView iconImage;
    TextView titleText;
    TextView socialText;
    TextView ctaText;

    // Fills the dialog views with the loaded ad and registers it for clicks.
    void showAd(NativeAd ad) {
        NativeAd.Image adCoverImage = ad.getAdCoverImage();
        getImageLoader().resume();
        if (adCoverImage != null) {
            getImageLoader().displayImage(adCoverImage.getUrl(), coverImage, new ImageSize(adCoverImage.getWidth(), adCoverImage.getHeight()));
            ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
            // Scale the cover to the window width, keeping its aspect ratio: a 1200x628 cover in a
            // 960-pixel window gets 628*960/1200 = 502 after integer division. If the decor view
            // has not been laid out yet, its width is 0, so the screen width is used instead.
            int width = getWindow().getDecorView().getWidth();
            if (width <= 0) {
                width = getResources().getDisplayMetrics().widthPixels;
            }
            int height = adCoverImage.getHeight() * width / adCoverImage.getWidth();
            layoutParams.width = width;
            layoutParams.height = height;
        }
        NativeAd.Image adIcon = ad.getAdIcon();
        if (adIcon != null) {
            getImageLoader().displayImage(adIcon.getUrl(), iconImage, new ImageSize(adIcon.getWidth(), adIcon.getHeight()));
        }
        titleText.setText(ad.getAdTitle());
        socialText.setText(ad.getAdSocialContext());
        ctaText.setText(ad.getAdCallToAction());
        // The touch listener is attached before registerViewForInteraction, so it is in place when
        // the layout becomes clickable.
        ad.setOnTouchListener(new AdTouchListener(this));
        ad.registerViewForInteraction(adLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, or the
        // request fails.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_facebook_ad_item_cover_img);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080-pixel-wide display gives a 972-pixel window.
        params.width = (int) (display.getWidth() * 0.9);
        getWindow().setAttributes(params);

        adLayout = findViewById(R.id.ad_layout);
        coverImage = (ImageView) findViewById(R.id.image);
        iconImage = (ImageView) findViewById(R.id.icon);
        titleText = (TextView) findViewById(R.id.name);
        socialText = (TextView) findViewById(R.id.summary);
        ctaText = (TextView) findViewById(R.id.open);

        Intent intent = getIntent();
        if (intent != null) {
            String key = intent.getStringExtra("key");
            // Without a key there is no ad to look up, so the activity closes at once.
            if (TextUtils.isEmpty(key)) {
                this.finish();
                return;
            }
            NotifyAdsCache adsCache = NotifyAdsCache.getInstance();
            final NativeAd ad = adsCache.getAd(key);
            if (ad != null) {
                // Posting defers the display until after the pending layout pass, so the decor
                // width read in showAd is usually already measured.
                coverImage.post(new ShowAdRunnable(this,ad));

            } else {
                // On a cache miss the cache loads the ad, with a listener that holds this activity
                // and the key.
                NotifyAdsCache.getInstance().loadAd(this, key, new AdLoadListener(this,key));

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field stays null until getImageLoader runs, so before the first showAd these hooks
        // do nothing.
        if (imageLoader != null) {
            imageLoader.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imageLoader != null) {
            imageLoader.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is a shared singleton. It is stopped and its memory cache cleared only when
        // this activity is the root of its task.
        if (imageLoader != null&&isTaskRoot()) {
            imageLoader.stop();
            imageLoader.clearMemoryCache();
        }
        System.gc();
    }

    /**
     * Fetches the singleton lazily and keeps it in the field that the lifecycle hooks check.
     */
    final ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
        return imageLoader;
    }
}
