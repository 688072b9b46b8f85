/*
 * Builds or reuses a list row that shows one native ad in an AdTopBannerOldStyle view. For a
 * non-null item it asks AdCodeMapper for the NativeAdResult at index and position + 1. Once that
 * ad has loaded, it binds the ad together with its placement id. The ad view and the divider are
 * then shown only if a loaded ad exists. A null item, a missing result, an exception from the
 * loader or an unloaded ad each leave the row hidden.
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
import com.fw.basemodules.ad.view.AdTopBannerOldStyle;

/**
 * List row that shows one loaded native ad in a AdTopBannerOldStyle view and hides itself when no ad is
 * ready.
 */
public final class BigBannerAdRow extends FeedAdHelper {

    public static View getBigBannerView(Activity activity, LayoutInflater inflater, View convertView, int position, Item item, int index) {
        BigBannerHolder holder;
        NativeAd nativeAd = null;
        String placementId = "";
        // A new row is inflated with both views hidden and stores its holder as the tag; a reused
        // convertView must carry a BigBannerHolder, or the cast in the else branch fails.
        if (convertView == null) {
            holder = new BigBannerHolder();
            convertView = inflater.inflate(R.layout.home_facebook_ad_item_big_banner_original, null);
            holder.adView = (AdTopBannerOldStyle) convertView.findViewById(R.id.ad);
            holder.divider = convertView.findViewById(R.id.ad_divider);
            holder.adView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (BigBannerHolder) convertView.getTag();
        }

        if (item != null) {
            try {
                // An exception from the loader is printed and swallowed, so nativeAd stays null
                // and the row is hidden below.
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

        // Visibility is reset on every call because a recycled row may still be showing an earlier
        // ad.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            holder.adView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.adView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    static final class BigBannerHolder {
        AdTopBannerOldStyle adView;
        View divider;
    }

}
