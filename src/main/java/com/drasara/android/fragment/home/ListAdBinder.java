/*
 * Binds one feed row to a vertical list of three native ads, keeping the row's views in a holder
 * stored in the row's tag. bind gets a NativeAdResult for the scenario and one-based slot from
 * AdCodeMapper. Each of three child layouts gets an ad's icon, title and a description made from
 * the ad-flag string and the ad body. Each slot is registered for clicks and reported to
 * AdTracker. The block title is set, and the row and divider are visible only when the ad list is
 * non-empty.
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
import com.fw.basemodules.ad.view.AdListStyle;
import com.squareup.picasso.Picasso;

import java.util.List;

public final class ListAdBinder extends FeedAdHelper {

	static final class ListAdHolder {
		AdListStyle adContainer;
		View divider;
	}

	public static View bind(final Activity c, LayoutInflater inflater, View convertView, int position,
			ViewGroup parent, Item item, int scenario) {
		ListAdHolder h;

		if (convertView == null) {
			h = new ListAdHolder();
			convertView = inflater.inflate(R.layout.home_facebook_ad_item_list, parent, false);
			h.adContainer = (AdListStyle) convertView.findViewById(R.id.ad);
			h.divider = convertView.findViewById(R.id.ad_divider);
			h.adContainer.setVisibility(View.GONE);
			h.divider.setVisibility(View.GONE);
			convertView.setTag(h);
		} else
			h = (ListAdHolder) convertView.getTag();

		List<NativeAd> list = null;
		NativeAdResult result;
		String page = "";
		int p = position+1;
		if (item != null ) {
			try {
				// Slots are one-based; a loader exception is only logged, leaving list null so the
				// row is hidden.
				result = (NativeAdResult) AdCodeMapper.getAdLoader(c, scenario,p);
				if (result != null) {
					list = result.getNativeAds();
					page = result.getPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!ShareHelper.isEmptyList(list)) {
				AdListStyle adView = h.adContainer;
				LinearLayout ll = 
                        (LinearLayout)adView.findViewById(com.fw.basemodules.R.id.ad_group_container);
				// three ad slots; missing ads are filled with the first one
				for (int i = 0; i < 3; i++) {
                    // With two ads the slots show ads 0, 1 and 0.
                    int index = i;
                    if (index >= list.size())
                        index = 0;
					NativeAd ad = list.get(index);
					// The group container must have at least three RelativeLayout children, since
					// each slot index is read as one.
					RelativeLayout rl = (RelativeLayout) ll.getChildAt(i);
					ImageView icon = (ImageView) rl.findViewById(com.fw.basemodules.R.id.ad_icon);
					TextView title = (TextView) rl.findViewById(com.fw.basemodules.R.id.ad_title);
					TextView desc = (TextView) rl.findViewById(com.fw.basemodules.R.id.ad_desc);
					if (ad.getAdIcon() != null)
                        Picasso.with(adView.getContext()).load(ad.getAdIcon().getUrl()).into(icon, null);

					title.setText(ad.getAdTitle());
					// The description joins the ad_flag_txt string and the ad body with " · "
					// between them.
					desc.setText(adView.getResources().getString(com.fw.basemodules.R.string.ad_flag_txt)
							+ " · " + ad.getAdBody());
					// Unregistering first clears any earlier binding, such as one from a recycled
					// row, before this slot is registered.
					ad.unregisterView();
					ad.registerViewForInteraction(rl);
					
					
					// Tracking runs once per slot, so a repeated ad is reported once for each slot
					// it fills.
					AdTracker.track(adView.getContext(), ad, page, scenario, position);
				}

				// Only the title is set here; the list layout gets no description text.
				h.adContainer.setTitle(c.getString(R.string.fb_ad_list_title));
			}
		} 


		// A null item leaves list null, so the row and divider are hidden.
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
