/*
 * Binds one feed row to a group of three native ads laid out side by side in a grid, keeping the
 * row's views in a holder stored in the row's tag. bind gets a NativeAdResult for the scenario and
 * one-based slot from AdCodeMapper. Each of three child layouts gets an ad's icon and title, is
 * registered for clicks and is reported to AdTracker. It then sets every child's width to a third
 * of the usable screen width and sets the block's title and description. The row and divider are
 * visible only when the ad list is non-empty.
 */
package com.drasara.android.fragment.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.fw.basemodules.ad.tracking.AdTracker;
import com.fw.basemodules.ad.view.AdGridStyle;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class GridAdBinder extends FeedAdHelper {
	
	static final class GridAdHolder {
        AdGridStyle adContainer;
        View divider;
    }

	public static View bind(final Activity c, LayoutInflater inflater, View convertView, int position,
			ViewGroup parent, Item item, int scenario) {
		GridAdHolder h;

        if (convertView == null) {
            h = new GridAdHolder();
            convertView = inflater.inflate(R.layout.home_facebook_ad_item_grid, parent, false);
            h.adContainer = (AdGridStyle) convertView.findViewById(R.id.ad);
            h.divider = convertView.findViewById(R.id.ad_divider);
            h.adContainer.setVisibility(View.GONE);
            h.divider.setVisibility(View.GONE);
            convertView.setTag(h);
        } else
            h = (GridAdHolder) convertView.getTag();

        List<NativeAd> list = null;
        String page = "";
        NativeAdResult result;
        int p = position + 1;
        if (item != null) {
            try {
                // A loader exception is only logged, leaving list null so the row is hidden.
                result = (NativeAdResult) AdCodeMapper.getAdLoader(c, scenario, p);
                if (result != null) {
                    list = result.getNativeAds();
                    page = result.getPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!ShareHelper.isEmptyList(list)) {
                AdGridStyle adView = h.adContainer;
                LinearLayout ll = (LinearLayout) adView.findViewById(com.fw.basemodules.R.id.ad_group_container);

                // three ad slots; missing ads are filled with the first one
                for (int i = 0; i < 3; i++) {
                    // With two ads the slots show ads 0, 1 and 0; with one ad all three slots show
                    // it.
                    int index = i;
                    if (index >= list.size())
                        index = 0;
                    NativeAd ad = list.get(index);
                    // The group container must have at least three RelativeLayout children, since
                    // each slot index is read as one.
                    RelativeLayout rl = (RelativeLayout) ll.getChildAt(i);
                    ImageView icon = (ImageView) rl.findViewById(com.fw.basemodules.R.id.ad_icon);

                    TextView title = (TextView) rl.findViewById(com.fw.basemodules.R.id.ad_title);

                    if (ad.getAdIcon() != null)
                        Picasso.with(adView.getContext()).load(ad.getAdIcon().getUrl()).into(icon, null);

                    title.setText(ad.getAdTitle());
                    // Unregistering first clears any view the ad was bound to before, such as a
                    // slot of a recycled row, before the new slot is registered.
                    ad.unregisterView();
                    ad.registerViewForInteraction(rl);

                    // Tracking runs once per slot, so an ad repeated to fill slots is reported
                    // once for each slot it fills.
                    AdTracker.track(adView.getContext(), ad, page, scenario, position);
                }


                for (int i = 0; i < ll.getChildCount(); i++) {
                    RelativeLayout rl = (RelativeLayout) ll.getChildAt(i);
                    // Width is (screen width - 2 * box padding - 2 * right margin) / 3, for
                    // example (1080 - 48 - 24) / 3 = 336 px with 24 px padding and 12 px margin;
                    // integer division drops any remainder.
                    int w = (adView.getResources().getDisplayMetrics().widthPixels
                            - 2 * adView.getResources().getDimensionPixelSize(com.fw.basemodules.R.dimen.ad_box_padding)
                            - 2 * adView.getResources().getDimensionPixelSize(com.fw.basemodules.R.dimen.ad_grid_margin_right))
                            / 3;
                    // The layout params are changed in place, and every child in the container
                    // gets the width, not only the first three.
                    rl.getLayoutParams().width = w;
                }
                h.adContainer.setTitle(c.getString(R.string.fb_ad_grid_title));
                h.adContainer.setDesc(c.getString(R.string.fb_ad_grid_desc));
            }
        }
        // A null item also lands here with an empty list, hiding the row.
        if (!ShareHelper.isEmptyList(list)) {
            h.adContainer.setVisibility(View.VISIBLE);
            h.divider.setVisibility(View.VISIBLE);
        } else {
            h.adContainer.setVisibility(View.GONE);
            h.divider.setVisibility(View.GONE);
        }
		return convertView;
	}

	
	
	
}
