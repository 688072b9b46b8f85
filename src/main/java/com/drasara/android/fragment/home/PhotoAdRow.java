/*
 * Builds or reuses a photo-style native ad row. For a non-null item it fetches the NativeAdResult
 * for index and position + 1. When that ad is loaded, it sizes the cover image from the screen
 * width and the cover's aspect ratio, loads the cover with Picasso and sets the title. It then
 * moves the ad's interaction registration onto the root layout and records an impression. The ad
 * view and the divider are shown only when a loaded ad exists and are hidden otherwise.
 */
package com.drasara.android.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.fw.basemodules.ad.tracking.AdTracker;
import com.fw.basemodules.ad.view.AdPhotoStyle;
import com.squareup.picasso.Picasso;

/**
 * Display the photo ad entity.
 */
public final class PhotoAdRow extends FeedAdHelper {

    public static View getPhotoView(Activity activity, LayoutInflater inflater, View convertView, int position, Item item, int index) {
        PhotoHolder holder;
        // A newly inflated row starts hidden; a reused convertView must hold a PhotoHolder tag for
        // the cast in the else branch.
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = inflater.inflate(R.layout.home_facebook_ad_item_photo, null);
            holder.adView = (AdPhotoStyle) convertView.findViewById(R.id.ad);
            holder.divider = convertView.findViewById(R.id.ad_divider);
            holder.adView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        NativeAd nativeAd = null;
        String placementId = "";
        if (item != null) {
            try {
                // A loader exception is printed and swallowed, which leaves nativeAd null and
                // hides the row.
                NativeAdResult adResult = (NativeAdResult) AdCodeMapper.getAdLoader(activity
                        , index, position + 1);
                if (adResult != null) {
                    nativeAd = adResult.getNativeAd();
                    placementId = adResult.getPlacementId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (nativeAd != null && nativeAd.isAdLoaded()) {
                AdPhotoStyle adView = holder.adView;
                // These ids come from the ad module's own resources and are looked up inside the
                // AdPhotoStyle view on each bind.
                LinearLayout nameLayout = (LinearLayout) adView.findViewById(com.fw.basemodules.R.id.root);
                ImageView img1 = (ImageView) adView.findViewById(com.fw.basemodules.R.id.ad_img);
                TextView title = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_title);

                if (nativeAd.getAdCoverImage() != null) {
                    DisplayMetrics displayMetrics = adView.getResources().getDisplayMetrics();

                    int auditHeight = nativeAd.getAdCoverImage().getHeight();
                    int auditWidth = nativeAd.getAdCoverImage().getWidth();

                    RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) img1
                            .getLayoutParams();

                    // A cover wider than it is tall, such as 1200 by 628, gets its height from the
                    // screen width scaled by the ratio of ad_size_rate_height to
                    // ad_size_rate_width; the float cast keeps the aspect test from being
                    // truncated to an integer.
                    if (((float) auditWidth / auditHeight) > 1) {
                        imgLayoutParams.height = displayMetrics.widthPixels
                                * adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_height)
                                / adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_width);
                    } else {
                        // A square or tall cover gets the padded width times width over height: on
                        // a 1080 pixel screen with 16 pixel padding, a 600 by 800 cover gives 1048
                        // * 600 / 800 = 786.
                        imgLayoutParams.height = (displayMetrics.widthPixels - adView.getResources()
                                .getDimensionPixelSize(com.fw.basemodules.R.dimen.ad_box_padding) * 2) * auditWidth
                                / auditHeight;
                    }

                    Context context = adView.getContext();
                    Picasso.with(context).load(nativeAd.getAdCoverImage().getUrl()).into(img1, null);
                }

                title.setText(nativeAd.getAdTitle());
                // Unregistering first detaches the ad from any view it was registered on earlier,
                // before the root layout becomes its click target.
                nativeAd.unregisterView();
                nativeAd.registerViewForInteraction(nameLayout);
                // Unlike the loader call, the impression is reported with position itself rather
                // than position + 1.
                AdTracker.trackImpression(adView.getContext(), nativeAd,placementId, index, position);
            }
        }
        // Both views are set on every call, because a recycled row may have shown an earlier ad.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            holder.adView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.adView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    final static class PhotoHolder {
        AdPhotoStyle adView;
        View divider;
    }

}
