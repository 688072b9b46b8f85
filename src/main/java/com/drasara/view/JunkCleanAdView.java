/*
 * A full-screen card that shows one native ad: its title, summary, icon, scaled cover image,
 * call-to-action and AdChoices control, drawn over a StatusBarOverlayView background.
 * computeLayout derives the cover height and the card's top and bottom edges from the screen size
 * and the cover's aspect ratio. Those values set the overlay, the root height, the placeholder and
 * getMaxHeight. With no ad, the view shows a function entry that opens BackupActivity instead.
 * bindAd can later bind an ad, which also logs an impression.
 */
package com.drasara.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.drasara.android.R;
import com.drasara.android.activity.BackupActivity;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.ad.manager.AdResult;
import com.fw.basemodules.ad.tracking.AdTracker;

import java.util.ArrayList;
import java.util.List;

public final class JunkCleanAdView extends RelativeLayout {
    private NativeAd nativeAd;
    private int statusBarHeight;
    private Paint paint;
    private int screenWidth;
    private int screenHeight;
    private int marginTop;
    private int imageMargin;
    private int imageBottomMargin;
    private int imageWidth;
    private int coverHeight;
    /**
     * Card edges in pixels. Both are set by computeLayout and can be negative on short screens.
     */
    private int cardTop;  //卡片的上边距
    private int cardBottom;  //卡片下边距
    private float aspectRatio = 3.6f; //宽高比
    private float shadowOffset = 0.0f;
    private float cornerRadius = 2.0f;
    private final int bgColor = 0xffffab19;

    private AdResult adCallback;
    private RelativeLayout rootView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView adIcon;
    private TextView openButton;
    private ImageView coverImage;
    private LinearLayout functionEntry;
    private TextView openFunctionButton;
    private LinearLayout adChoicesContainer;
    private View placeholder;

    public JunkCleanAdView(Context context, NativeAd nativeAd, AdResult adResult) {
        super(context);
        this.nativeAd = nativeAd;
        this.adCallback = adResult;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight= metrics.heightPixels;
        statusBarHeight = ShareHelper.getStatusBarHeight(getContext());
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        marginTop = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        imageMargin = context.getResources().getDimensionPixelSize(R.dimen.clean_ad_image_margin);
        imageBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.clean_ad_image_bottom_margin);
        // The cover spans the screen minus a margin on each side. For example, 1080 - 2×24 =
        // 1032px.
        imageWidth = screenWidth - imageMargin * 2;
        // Must run before the overlay is created, because cardTop and cardBottom are passed into
        // it.
        computeLayout(this.nativeAd);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.junk_clean_ad_view_layout,null);
        rootView = (RelativeLayout)contentView.findViewById(R.id.rootview);
        RelativeLayout bgView = (RelativeLayout)contentView.findViewById(R.id.bg_view);
        titleView = (TextView) contentView.findViewById(R.id.title);
        summaryView = (TextView)contentView.findViewById(R.id.summary);
        adIcon = (ImageView)contentView.findViewById(R.id.ad_icon);
        openButton = (TextView)contentView.findViewById(R.id.ad_open);
        coverImage = (ImageView)contentView.findViewById(R.id.topImage);
        functionEntry = (LinearLayout)contentView.findViewById(R.id.func_entry_layout);
        openFunctionButton = (TextView)contentView.findViewById(R.id.open_function_btn);
        adChoicesContainer = (LinearLayout) contentView.findViewById(R.id.ad_choices_container);

        // The overlay gets the card edges computed from the constructor's ad. A later bindAd does
        // not update it.
        bgView.addView(new StatusBarOverlayView(context, cardTop,cardBottom));

        if(this.nativeAd!= null) {
            bindAd(this.nativeAd, this.adCallback);
        }else{
            functionEntry.setVisibility(VISIBLE);
            rootView.setVisibility(GONE);

            // The tap opens BackupActivity and finishes the host. This requires the context to be
            // an Activity, or the cast fails.
            openFunctionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(new Intent(getContext(),
                            BackupActivity.class));
                    ((Activity)getContext()).finish();
                }
            });
            placeholder = new View(getContext());
            // Filler of full width, a quarter of the height below the card top. For example, (1920
            // - 588) / 4 = 333px.
            functionEntry.addView(placeholder, new LinearLayout.LayoutParams(-1,(screenHeight-cardTop)/4));
        }

        addView(contentView);
    }

    /**
     * Integer pixel arithmetic. Take a 1080×1920 screen, a 72px status bar, margins of 24, 48 and
     * 72px, and a 1200×628 cover. Then coverHeight = 628×1032/1200 = 540, cardBottom = 1920 - 72 -
     * (540 + 48 + 72) + 2400/360 = 1194, and cardTop = 1194 - 300 = 894.
     */
    private void computeLayout(final NativeAd ad1) {
        if(ad1!=null&&ad1.getAdCoverImage() !=null){
            int width = ad1.getAdCoverImage().getWidth(); //封面图的原图宽度
            coverHeight = ad1.getAdCoverImage().getHeight() * imageWidth / width;  //按照封面图宽度缩放后的高度
            cardBottom  = screenHeight - statusBarHeight - (coverHeight + imageBottomMargin + marginTop) + imageMargin * 100 / 360;
            cardTop = cardBottom - screenWidth * 100/360;
        }else{
            // Without a cover, the height is half the image width. On the same screen, cardBottom
            // = 1848/2 - 72 = 852 and cardTop = 960 - 300 - 72 = 588.
            coverHeight = imageWidth/2;
            cardBottom                          =  (screenHeight - statusBarHeight) / 2 - statusBarHeight;
            cardTop                             =  screenHeight / 2 - screenWidth * 100/360 - statusBarHeight;
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void bindAd(NativeAd ad, AdResult adResult) {
        // A missing ad or callback leaves the view exactly as it was.
        if(ad == null || adResult == null) {
            return;
        }

        // Restores every ad view and hides the function entry, so this also works after the no-ad
        // state.
        rootView.setVisibility(VISIBLE);
        functionEntry.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        summaryView.setVisibility(VISIBLE);
        adIcon.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        openButton.setVisibility(VISIBLE);
        // The layout is recomputed from this ad so that the cover size and root height match its
        // image.
        computeLayout(ad);
        RelativeLayout.LayoutParams params = (LayoutParams) coverImage.getLayoutParams();
        if(null != params){
            params.width = imageWidth;
            params.height = coverHeight;
            coverImage.setLayoutParams(params);
        }
        titleView.setText(ad.getAdTitle());
        String content = ad.getAdBody();
        // The summary falls back from the body, to the social context, to the subtitle, using the
        // first non-empty one.
        if(TextUtils.isEmpty(content)) {
            content = ad.getAdSocialContext();
        }
        if(TextUtils.isEmpty(content)) {
            content = ad.getAdSubtitle();
        }

        summaryView.setText(content);
        openButton.setText(ad.getAdCallToAction());
        if (ad.getAdIcon() != null) {
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), adIcon);
        }
        if(ad.getAdCoverImage() !=null){
            NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), coverImage);
        }

        LayoutParams rootParams = (LayoutParams) rootView.getLayoutParams();
        if(null != rootParams){
            rootParams.width = screenWidth;
            // The root fills the space from the card top to the bottom of the screen. For example,
            // 1920 - 894 = 1026px.
            rootParams.height = screenHeight - cardTop;
            rootView.setLayoutParams(rootParams);
        }

        // Any earlier AdChoices view is cleared first, so rebinding does not stack them.
        if (adChoicesContainer != null && adChoicesContainer.getChildCount() > 0) {
            adChoicesContainer.removeAllViews();
        }
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickViews = new ArrayList<>();
        // Only the call-to-action button is registered as clickable inside rootView.
        clickViews.add(openButton);
        ad.registerViewForInteraction(rootView, clickViews);
        // An impression is logged on every successful bind, with the callback's placement, source
        // and position.
        AdTracker.logImpression(getContext(), ad, adResult.getPlacementId(), adResult.getSourceType(), adResult.getPosition());

    }

    public int getMaxHeight(){
        // The midpoint of the card edges. For example, (894 + 1194) / 2 = 1044.
        return (cardTop+cardBottom)/2;
    }

}
