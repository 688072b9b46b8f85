/*
 * Binds one feed row to a single native ad shown as a large cover-image banner, keeping the row's
 * child views in a holder stored in the row's tag so a recycled row skips the lookups. bind asks
 * AdCodeMapper for the ad result of the given scenario and slot, then fills the cover image,
 * title, call-to-action text and AdChoices badge. It registers the root layout for ad clicks and
 * reports the impression to AdTracker. The ad and its divider are shown only when a loaded ad was
 * obtained, so a recycled row never keeps content from an earlier ad.
 */
package com.drasara.android.fragment.home;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.drasara.adcodes.AdCodeMapper;
import com.drasara.android.R;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.fw.basemodules.ad.utils.AdUtils;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.fw.basemodules.ad.tracking.AdTracker;
import com.fw.basemodules.ad.view.AdTopBannerStyle;
import com.fw.basemodules.ad.traffic.DelayedCallToAction;
import com.squareup.picasso.Picasso;

public final class BigBannerAdBinder extends FeedAdHelper {

	static final class BigBannerAdHolder {
		AdTopBannerStyle adView;
		View divider;
	}

	public static View bind(Activity c, LayoutInflater inflater, View convertView, int position,
			Item item, int scenario) {
		BigBannerAdHolder h;



		// A new row starts with ad and divider hidden; the final visibility is decided at the end
		// of the method for new and recycled rows alike.
		if (convertView == null) {
			h = new BigBannerAdHolder();
			convertView = inflater.inflate(R.layout.home_facebook_ad_item_big_banner, null);
			h.adView = (AdTopBannerStyle) convertView.findViewById(R.id.ad);
			h.divider = convertView.findViewById(R.id.ad_divider);
			h.adView.setVisibility(View.GONE);
			h.divider.setVisibility(View.GONE);
			convertView.setTag(h);
		} else
			h = (BigBannerAdHolder) convertView.getTag();

		NativeAd ad = null;
		String page = "";
		NativeAdResult result;
		// Ad slots passed to the loader are one-based, so list position 0 asks for slot 1.
		int p = position+1;
		if (item != null) {
			// Any exception from the loader is only logged, leaving ad null, so the row ends up
			// hidden.
			try {
				result = (NativeAdResult) AdCodeMapper.getAdLoader(c, scenario, p);
				if (result != null) {
					ad = result.getNativeAd();
					page = result.getPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			if (ad != null && ad.isAdLoaded()) {
                AdTopBannerStyle adView = h.adView;
				NativeAd nativeAd = ad;
				if (nativeAd != null) {
					RelativeLayout rl =  (RelativeLayout)adView.findViewById(com.fw.basemodules.R.id.root);
					ImageView aic = (ImageView) adView.findViewById(com.fw.basemodules.R.id.ad_img);
					TextView title = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_title);
					TextView act = (TextView) adView.findViewById(com.fw.basemodules.R.id.ad_action);

					LinearLayout ac = (LinearLayout) adView.findViewById(com.fw.basemodules.R.id.ad_choices_container);

					if (nativeAd.getAdCoverImage() != null) {
						if (nativeAd != null
								&& nativeAd.getAdCoverImage() != null) {
							DisplayMetrics m = adView.getResources()
									.getDisplayMetrics();
							int realHeight = nativeAd
									.getAdCoverImage().getHeight();
							int realWidth = nativeAd.getAdCoverImage()
									.getWidth();
							RelativeLayout.LayoutParams ip = (RelativeLayout.LayoutParams) aic.getLayoutParams();
							if (ip != null) {
								// keep the cover's aspect ratio unless it is unknown or taller than wide
								if (realWidth != 0
										&& realHeight != 0
										&& !(((float) realHeight / realWidth) > 1)) {
									// Height scales the screen width by the cover's own ratio, for
									// example a 1200x628 cover on a 1080 px wide screen gives
									// 1080*628/1200 = 565 px after integer division; multiplying
									// first keeps the precision.
									ip.height = m.widthPixels*realHeight/realWidth;
								} else {
									// Fallback height uses the ratio of the ad_size_rate_height
									// and ad_size_rate_width integer resources, for a cover with a
									// zero dimension or one taller than it is wide.
									ip.height = m.widthPixels*adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_height)/adView.getResources().getInteger(com.fw.basemodules.R.integer.ad_size_rate_width);
								}
								ip.width = RelativeLayout.LayoutParams.MATCH_PARENT;
							}
						}
						// Picasso loads the cover asynchronously, so the image can appear after
						// bind has returned.
						Picasso.with(adView.getContext()).load(nativeAd.getAdCoverImage().getUrl()).into(aic, null);
					}

					
					title.setText(nativeAd.getAdTitle());
					act.setText(nativeAd.getAdCallToAction());

					if (ac != null) {
						// Old children are removed first so a recycled row does not pile up
						// several AdChoices badges.
						ac.removeAllViews();
						ac.addView(new AdChoicesView(adView.getContext(), nativeAd,
								true));
					}
					// The ad is unregistered before being registered on the root layout, clearing
					// any view it was bound to before, such as one from a recycled row.
					nativeAd.unregisterView();
					nativeAd.registerViewForInteraction(rl);
					AdTracker.track(adView.getContext(), nativeAd, page, scenario, position);
					
					
					
					// A bannerView left on the ad view loses its click listener and is taken out
					// of the view tree.
					if (adView.bannerView != null) {
						adView.bannerView.setOnClickListener(null);
						adView.removeView(adView.bannerView);
					}
					
					// The delayed call-to-action is posted only when showDialog is set and AdUtils
					// reports ad type 1; it runs 800 ms later on the root layout's handler.
					if(adView.showDialog){
						adView.getContext();
						if(AdUtils.getAdType(nativeAd) == 1){
							
							rl.postDelayed(new DelayedCallToAction(adView, nativeAd, page, scenario, position), 800L);	
						}
					}
				}
            }
			
			
		} 
			// Runs even when item is null; ad is then still null, so the row is hidden.
			if (ad != null && ad.isAdLoaded()) {
				h.adView.setVisibility(View.VISIBLE);
				h.divider.setVisibility(View.VISIBLE);
			} else {
				h.adView.setVisibility(View.GONE);
				h.divider.setVisibility(View.GONE);
			}
	
		return convertView;
	}

	
	
}
