/*
 * Shows one native ad in a dialog-sized activity. start() clears the static sharedAd and launches
 * the activity with intent extras. onCreate reads those extras, sizes the window, finds the views,
 * then takes one of two paths: it binds sharedAd at once, or it sends a one-item AdRequest to the
 * shared AdLoader with loaderListener registered under the view id. bindAd fills the views,
 * registers the ad layout for interaction, and either wires the call-to-action now or posts a
 * delayed runnable when click-through is set. onDestroy undoes the listener and ad registrations
 * and resets sharedAd to null.
 */
package com.fw.basemodules.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.R;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.loader.AdLoaderListener;
import com.fw.basemodules.ad.request.AdRequest;
import com.fw.basemodules.ad.request.AdRequestEntry;
import com.fw.basemodules.ad.request.AdRequestItem;
import com.fw.basemodules.ad.stats.AdStatistics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class NotifyFBAdDialogNoPadding extends AppCompatActivity {

    protected ImageLoader imageLoader;
    private AdLoader adLoader;

    /**
     * Window width in pixels, fixed in onCreate; bindAd uses it to size the cover image, so it
     * must be set before any ad is bound.
     */
    private int dialogWidth;

    private ImageView coverImageView;
    private ImageView iconView;
    ImageView googleIconView;
    private TextView titleView;
    private TextView descView;
    TextView openLinkView;
    private TextView contextView;
    View adLayoutCover;

    private ImageView tagBackgroundView;
    private ImageView closeView;

    View adLayout;
    View openLayout;


    /**
     * Filled from intent extras in onCreate; when an extra is missing or the intent is null, the
     * defaults below (null, 0, false) apply.
     */
    protected String adKey;
    private boolean sendImpressionLog;
    int viewId;
    private int position;
    private int adType;

    private boolean clickThrough;
    private View starView;

    /**
     * Static, so it is shared by every instance. If it is set when onCreate runs, that ad is bound
     * with no loading; start() resets it to null, so launches made through start() take the
     * loading path.
     */
    public static NativeAd sharedAd;

    /**
     * Hardcodes view_id 101, which onCreate uses as the placement id, and position 1. It sets
     * click false so the call-to-action is wired at once, and turns the impression report on.
     * NEW_TASK lets a non-activity context such as a service start the activity.
     */
    public static void start(Context context, String key, int type) {
        sharedAd = null;
        Intent intent = new Intent(context, NotifyFBAdDialogNoPadding.class);
        intent.putExtra("key", key);
        intent.putExtra("type", type);
        intent.putExtra("view_id", 101);
        intent.putExtra("position", 1);
        intent.putExtra("click", false);
        intent.putExtra("send_impression_log", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * One listener object per instance; onDestroy must pass this same object to unregister.
     */
    private AdLoaderListener loaderListener = new AdLoaderCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Tapping outside the dialog does not dismiss it; only the close view does.
        setFinishOnTouchOutside(false);

        setContentView(R.layout.ad_style_popup_no_padding);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Uses the shorter screen side minus a margin on each side, so the width is the same in
        // portrait and landscape. Example: on a 1080x1920 display with a 24px margin, the width is
        // 1080 - 48 = 1032.
        lp.width = Math.min(display.getWidth(), display.getHeight()) - (getResources().getDimensionPixelSize(R.dimen.ad_notification_big_img_window_margin) * 2);
        dialogWidth = lp.width;
        this.getWindow().setAttributes(lp);



        Intent intent = getIntent();
        if (intent != null) {
            adKey = intent.getStringExtra("key");
            adType = intent.getIntExtra("type", 0);
            viewId = intent.getIntExtra("view_id", 0);
            position = intent.getIntExtra("position", 0);
            clickThrough = intent.getBooleanExtra("click", false);
            sendImpressionLog = intent.getBooleanExtra("send_impression_log", false);
        }

        adLayout = findViewById(R.id.ad_layout);
        coverImageView = (ImageView) findViewById(R.id.ad_image);
        tagBackgroundView = (ImageView) findViewById(R.id.ad_tag_bg);
        iconView = (ImageView) findViewById(R.id.pause_ad_icon);
        titleView = (TextView) findViewById(R.id.pause_ad_title);
        descView = (TextView) findViewById(R.id.pause_ad_desc);
        openLinkView = (TextView) findViewById(R.id.ad_open_link);
        contextView = (TextView) findViewById(R.id.ad_context);
        googleIconView = (ImageView) findViewById(R.id.google_icon);
        starView = findViewById(R.id.ad_star);
        openLayout = findViewById(R.id.open_layout);
        closeView = (ImageView) findViewById(R.id.ad_close);
        adLayoutCover = findViewById(R.id.ad_layout_cover);

        starView.setVisibility(View.GONE);

        closeView.setOnClickListener(new CloseClickListener(this));

        // The impression listener is cleared before binding; the impression report, when enabled,
        // comes from bindAd instead.
        if (sharedAd != null) {
            sharedAd.setImpressionListener(null);
            bindAd(sharedAd);
        } else if (!TextUtils.isEmpty(adKey)) {
            String key = adKey;
            int adType = this.adType;
            int id = viewId;

            // The placement id equals viewId, so it matches the id used in register and
            // unregister. The request holds one item with limit 1 and one entry keyed by adKey.
            AdRequest adRequest = new AdRequest();
            adRequest.placementId = id;
            adRequest.items = new ArrayList<AdRequestItem>();

            AdRequestItem requestItem = new AdRequestItem();
            requestItem.source = 1;
            requestItem.limit = 1;
            requestItem.adType = adType;
            AdRequestEntry requestEntry = new AdRequestEntry();
            requestEntry.key = key;
            requestEntry.mode = 1;
            requestItem.entries.add(requestEntry);
            adRequest.items.add(requestItem);

            adLoader = AdLoader.get(this);
            adLoader.register(id, loaderListener);
            adLoader.load(adRequest);
        }
    }

    /**
     * Does nothing for a null ad. Views must already be found, which onCreate does, because this
     * method writes to them directly.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    final void bindAd(NativeAd nativeAd) {
        if (nativeAd != null) {

            Context context = getApplicationContext();

            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();

            // Resumes the loader in case onPause paused it before this bind.
            getImageLoader().resume();

            if (adCoverImage != null) {
                getImageLoader().displayImage(adCoverImage.getUrl(), coverImageView, new ImageSize(adCoverImage.getWidth(), adCoverImage.getHeight()));

                ViewGroup.LayoutParams layoutParams = coverImageView.getLayoutParams();
                // A ratio above 1 means the image is taller than wide. Such images get a fixed
                // resource ratio; other images keep their own aspect. Example: with dialogWidth
                // 1032 and a 1200x628 image, the height is 1032 * 628 / 1200 = 540.
                float adImageRate = (float) adCoverImage.getHeight() / adCoverImage.getWidth();
                int height;
                if (adImageRate > 1.0f) {
                    height = dialogWidth * getResources().getInteger(R.integer.ad_size_rate_height) / getResources().getInteger(R.integer.ad_size_rate_width);
                } else {
                    height = dialogWidth * adCoverImage.getHeight() / adCoverImage.getWidth();
                }
                layoutParams.width = dialogWidth;
                layoutParams.height = height;
            }

            NativeAd.Image ADImage = nativeAd.getAdIcon();
            if (ADImage != null) {
                getImageLoader().displayImage(ADImage.getUrl(), iconView, new ImageSize(ADImage.getWidth(), ADImage.getHeight()));
            }

            titleView.setText(nativeAd.getAdTitle());
            descView.setText(nativeAd.getAdBody());
            contextView.setText(nativeAd.getAdSocialContext());

            starView.setVisibility(View.GONE);
            contextView.setVisibility(View.VISIBLE);

            // Hands the whole ad layout to the SDK, so clicks anywhere in it count as ad clicks.
            nativeAd.registerViewForInteraction(adLayout);

            //noinspection deprecation
            int color = getResources().getColor(R.color.white);

            // When click-through is off, the call-to-action is styled red with white text and
            // touch handling is attached now. Otherwise ShowAdRunnable gets the ad and colour
            // after an 800 ms delay on adLayout.
            if (!clickThrough) {
                openLinkView.setText(nativeAd.getAdCallToAction());
                openLayout.setBackgroundResource(R.drawable.ad_btn_round_corners_bg_red);
                openLinkView.setTextColor(color);
                attachTouchListener(nativeAd);
            } else {
                adLayout.postDelayed(new ShowAdRunnable(this, nativeAd, color), 800);
            }

            // Only sends the report when the send_impression_log extra was true; start() always
            // sets it to true.
            if (sendImpressionLog) {
                AdStatistics.report(getApplicationContext(), nativeAd, adKey, viewId, position, -1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loader is created lazily by bindAd, so it is null until an ad has been bound.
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
        // The loader is the app's shared one, set up once at start: when this activity is the
        // task root, it is stopped and its memory cache released, but it stays set up.
        if (imageLoader != null &&
                isTaskRoot()) {
            imageLoader.stop();
            imageLoader.clearMemoryCache();
        }

        // adLoader is only set on the loading path, so it stays null when sharedAd was used or no
        // key was given.
        if (adLoader != null) {
            adLoader.unregister(viewId, loaderListener);
        }

        // Releases the ad's view registration and clears the static field, so a later instance
        // does not bind a stale ad.
        if (sharedAd != null) {
            sharedAd.unregisterView();
        }
        sharedAd = null;

        System.gc();
    }

    /**
     * Lazily caches the image loader singleton in the field that onPause, onResume and onDestroy
     * check.
     */
    private ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        return imageLoader;
    }

    /**
     * Gives the SDK an AdTouchListener tied to this activity and the ad; bindAd calls it only when
     * click-through is off.
     */
    public final void attachTouchListener(final NativeAd nativeAd) {
        nativeAd.setOnTouchListener(new AdTouchListener(this, nativeAd));
    }

}
