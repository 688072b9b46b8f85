/*
 * Builds or reuses a list row that shows one native ad in an AdBigImgStyle view. For a non-null
 * item it fetches the NativeAdResult for index and position + 1 and binds the ad with its
 * placement id when it has loaded. It then sets the ad view and the divider visible or gone
 * together, depending on whether a loaded ad exists. With no item, no result, a loader exception
 * or an unloaded ad, the row stays collapsed.
 */
package com.drasara.android.fragment.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.fw.basemodules.ad.view.AdBigImgStyle;

/**
 * List row that shows one loaded native ad in a AdBigImgStyle view and hides itself when no ad is ready.
 */
public final class BigImageAdRow extends FeedAdHelper {

    public static View getBigImageView(Activity activity, LayoutInflater inflater, View convertView, int position, Item item, int index) {
        BigImageHolder holder;
        NativeAd nativeAd = null;
        String placementId = "";

        // A fresh row starts with the ad view and divider gone and keeps its holder in the tag; a
        // reused convertView must hold a BigImageHolder for the cast.
        if (convertView == null) {
            holder = new BigImageHolder();
            convertView = inflater.inflate(R.layout.home_facebook_ad_item_big_image, null);
            holder.adView = (AdBigImgStyle) convertView.findViewById(R.id.ad);
            holder.divider = convertView.findViewById(R.id.ad_divider);
            holder.adView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (BigImageHolder) convertView.getTag();
        }

        if (item != null) {
            try {
                // A failure in the loader call is only printed, and nativeAd stays null, so the
                // row collapses below.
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
                holder.adView.bindAd(nativeAd,index,position,placementId);
            }
        }

        // Both views are set on each call, so a recycled row that showed an ad is hidden again
        // when no loaded ad is found.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            holder.adView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.adView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }


    static final class BigImageHolder {
        AdBigImgStyle adView;
        View divider;
    }
}
