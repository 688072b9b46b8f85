/*
 * Builds the sponsored horizontal card group row and reuses its holder through the view tag. Cards
 * are filled only while adLayout is gone and an item is given. In that case the title is set to
 * the sponsored text, contentLayout is refilled with exhibition_card_num card views, and each card
 * is bound to the card ad of a NativeAdResult from AdCodeMapper. A bound card gets its icon and
 * cover through loadImage, is registered for clicks and reports an impression. A final loader call
 * for the same slot decides whether adLayout is shown. Card image sizes derive from the shorter
 * screen side.
 */
package com.drasara.android.fragment.home;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.fragment.BaseListFragment;
import com.drasara.android.layout.ViewRecycler;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.fw.basemodules.ad.tracking.AdTracker;
import com.drasara.android.layout.RobotoTextView;

public final class ClusterAdRow extends FeedAdHelper {

    public static View getClusterView(final BaseListFragment fragment, LayoutInflater inflater, View convertView, int position, ViewGroup parent, final Item item, ViewRecycler recycler, final int index) {

        ClusterHolder holder;
        Resources resources = fragment.getActivity().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Taking the shorter screen side gives the same card size in portrait and landscape.
        int cardWidth = Math.min(dm.widthPixels, dm.heightPixels);
        // the card height and the weight sum are computed but not used
        Math.min((int) (cardWidth / 290.0 * 142.0), Math.max(dm.widthPixels, dm.heightPixels) / 3);
        resources.getInteger(R.integer.exhibition_weight_sum_fix);
        int margin = resources.getDimensionPixelSize(R.dimen.margin_8);
        int imgWidth = cardWidth - margin * 2 - resources.getDimensionPixelSize(R.dimen.home_image_group_margin_right);
        // sizes holds the cover width, the cover height at a 290 by 142 ratio, and the name bar
        // width: with cardWidth 1080, margin 24 and right margin 16, imgWidth is 1080 - 48 - 16 =
        // 1016, the height is 1016 * 142 / 290 = 497, and the bar is 1064.
        int[] sizes = new int[]{imgWidth, imgWidth * 142 / 290, margin * 2 + imgWidth};
        if (convertView == null) {
            holder = new ClusterHolder();
            convertView = inflater.inflate(R.layout.play_card_cluster_image_group, parent, false);
            holder.root = convertView;
            holder.titleBar = (RelativeLayout) convertView.findViewById(R.id.group_title_bar);
            holder.scrollView = (HorizontalScrollView) convertView.findViewById(R.id.group_scrollview);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.group_content);
            holder.adLayout = convertView.findViewById(R.id.ad_layout);
            holder.adLayout.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ClusterHolder) convertView.getTag();
        }
        // Cards are bound only while adLayout is GONE, so once the row has been shown, a reused
        // view keeps its earlier cards and skips the loader calls below.
        if (holder.adLayout.getVisibility() == View.GONE && item != null) {
            if (holder != null) {
                TextView titleView = (TextView) holder.titleBar.findViewById(R.id.group_title);
                View adTag = holder.titleBar.findViewById(R.id.ad_tag);
                adTag.setVisibility(View.GONE);
                if (titleView != null) {
                    titleView.setText(fragment.getString(R.string.fb_ad_sponsored));
                }

                int count = fragment.getResources().getInteger(R.integer.exhibition_card_num);
                // The recycler is given the current children and the card count before that many
                // card views are obtained and appended to contentLayout, and each card starts
                // visible whether or not an ad later fills it.
                recycler.recycleChildren(holder.contentLayout, R.layout.home_facebook_group_item_img, count);

                for (int i = 0; i < count; i++) {
                    LinearLayout cardItem = (LinearLayout) recycler.obtainView(R.layout.home_facebook_group_item_img, inflater);
                    holder.contentLayout.addView(cardItem);
                    cardItem.setVisibility(View.VISIBLE);
                }

                for (int i = 0; i < count; i++) {
                    NativeAd nativeAd = null;
                    NativeAdResult adResult = null;
                    try {
                        // Every card asks the loader with the same index and position + 1 and
                        // takes getCardAd from the result; an exception is printed and leaves that
                        // card unbound.
                        adResult = (NativeAdResult) AdCodeMapper.getAdLoader(fragment.getActivity()
                                , index, position + 1);
                        if (adResult != null) {
                            nativeAd = adResult.getCardAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (nativeAd != null && nativeAd.isAdLoaded()) {
                        FragmentActivity activity = fragment.getActivity();
                        // Card i is looked up by its child index in contentLayout.
                        LinearLayout cardItem = (LinearLayout) holder.contentLayout.getChildAt(i);
                        cardItem.setVisibility(View.VISIBLE);

                        LinearLayout nameLayout = (LinearLayout) cardItem.findViewById(R.id.ad_layout);
                        ImageView imgView = (ImageView) cardItem.findViewById(R.id.image);
                        ImageView iconView = (ImageView) cardItem.findViewById(R.id.icon);

                        RobotoTextView titleText = (RobotoTextView) cardItem.findViewById(R.id.name);
                        RobotoTextView contentText = (RobotoTextView) cardItem.findViewById(R.id.website);
                        RobotoTextView applyBtn = (RobotoTextView) cardItem.findViewById(R.id.open_link);

                        titleText.setText(nativeAd.getAdTitle());
                        contentText.setText(nativeAd.getAdSocialContext());
                        applyBtn.setText(nativeAd.getAdCallToAction());

                        titleText.setVisibility(View.VISIBLE);
                        contentText.setVisibility(View.VISIBLE);
                        applyBtn.setVisibility(View.VISIBLE);

                        if (nativeAd.getAdIcon() != null) {
                            loadImage(activity, iconView, nativeAd.getAdIcon().getUrl(), nativeAd.getAdIcon().getWidth(), nativeAd.getAdIcon().getHeight());
                        }

                        // The cover is sized to sizes[0] by sizes[1], and the name bar is sized to
                        // sizes[2], which is the image width plus one margin on each side.
                        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
                        layoutParams.width = sizes[0];
                        layoutParams.height = sizes[1];
                        imgView.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams layoutParams1 = nameLayout.getLayoutParams();
                        layoutParams1.width = sizes[2];
                        nameLayout.setLayoutParams(layoutParams1);

                        NativeAd.Image image = nativeAd.getAdCoverImage();
                        if (image != null) {
                            loadImage(activity, imgView, image.getUrl(), sizes[0], sizes[1]);
                        }

                        // Registering the whole card makes it the ad's click target, and the
                        // impression is reported with the result's placement id, row index and
                        // column index.
                        nativeAd.registerViewForInteraction(cardItem);
                        AdTracker.trackImpression(activity, nativeAd, adResult.getPlacementId(), adResult.getRowIndex(), adResult.getColumnIndex());
                    }
                }
            }
        }

        // Visibility comes from this separate loader call and not from whether any card above was
        // bound; this call is outside the try block, so its exceptions reach the caller.
        NativeAdResult adResult = (NativeAdResult) AdCodeMapper.getAdLoader(fragment.getActivity()
                , index, position + 1);
        if (adResult != null && adResult.hasAd()) {
            holder.adLayout.setVisibility(View.VISIBLE);
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    final static class ClusterHolder {
        public View root;
        public RelativeLayout titleBar;
        public HorizontalScrollView scrollView;
        public LinearLayout contentLayout;
        View adLayout;
    }

}
