/*
 * Runs a short cleaning screen in a window 90% of the display wide. A loader icon spins for four
 * seconds, then flips out, and a done icon fades in with the formatted cleanedSize value.
 * CleanTask fills cleanedSize off the main thread; that value is read only when the fade-in ends,
 * about five seconds after onCreate (4000 ms delay plus two 500 ms animations). At the same time a
 * native ad is requested for id 107, and setAdData binds it when it arrives. onDestroy releases
 * the stored ad and removes the listener under that same id.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.drasara.android.R;
import com.drasara.util.RunningAppUtils;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.ad.config.AdConfig;
import com.fw.basemodules.ad.control.AdSwitch;
import com.fw.basemodules.ad.manager.AdListener;
import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.AdResult;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.fw.basemodules.ad.view.AdTopBannerOldStyle;
import com.beldavia.utils.BackgroundTask;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class ProcessCleanActivity extends AppCompatActivity {
	ImageView loadingIcon;
	View loadingLayout;
	ImageView doneIcon;
	TextView sizeText;
	TextView doneHintText;
	ImageView closeButton;
	AdTopBannerOldStyle adView;
	NativeAd nativeAd;
	long cleanedSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_process);
		this.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.theme_color_primary));

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.hide();

		final Display display = this.getWindowManager().getDefaultDisplay();
		final WindowManager.LayoutParams p = this.getWindow().getAttributes();
		// For a 1080-pixel-wide display this gives 972 pixels.
		p.width = (int) (display.getWidth() * 0.9);
		this.getWindow().setAttributes(p);
		
		loadingLayout = findViewById(R.id.clean_process_loading_layout);
		loadingIcon = (ImageView) findViewById(R.id.clean_process_loading);
		doneIcon = (ImageView) findViewById(R.id.icon_clean_done);
		sizeText = (TextView) findViewById(R.id.clean_process_size);
		doneHintText = (TextView) findViewById(R.id.clean_process_done_hint);
		closeButton = (ImageView) findViewById(R.id.clean_process_close_btn);
		adView = (AdTopBannerOldStyle) findViewById(R.id.ad);
		
		sizeText.setVisibility(View.GONE);
		doneHintText.setText(R.string.process_cleaning);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// The rotation pivots on the icon's centre, and one full turn takes 800 ms. It repeats
		// until clearAnimation stops it in the delayed runnable.
		Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(800);
		animation.setInterpolator(new LinearInterpolator());

		loadingIcon.startAnimation(animation);
		
		// The Handler is made on the main thread, so the runnable and the view changes it makes
		// run there.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadingIcon.clearAnimation();
				YoYo.AnimationComposer builder = YoYo.with(Techniques.FlipOutY);
				builder.duration(500);
				builder.interpolate(new LinearInterpolator());
				builder.withListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationStart(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// The loading layout is hidden only once its flip has ended, so the done
						// icon then takes its place.
						loadingLayout.setVisibility(View.GONE);
						YoYo.AnimationComposer builder = YoYo.with(Techniques.FadeIn);
						builder.duration(500);
						builder.interpolate(new LinearInterpolator());
						builder.withListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationStart(Animator animator) {
								// The done icon is made visible as the fade starts, so the fade
								// has something to show.
								doneIcon.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								sizeText.setVisibility(View.VISIBLE);
								// cleanedSize is read here and not earlier, so this shows whatever
								// CleanTask has stored by the end of the fade.
								String sizeText1 = ShareHelper.formatFileSize(cleanedSize);
								String sizeText2 = getString(R.string.process_clean_done_title, sizeText1);
								doneIcon.setVisibility(View.VISIBLE);
								ShareHelper.highlightText(ProcessCleanActivity.this, sizeText, 1, sizeText1,
										sizeText2, R.color.white);
								doneHintText.setText(R.string.process_clean_done_summary);

							}
						}).playOn(doneIcon);
					}
				}).playOn(loadingLayout);
			}

		}, 4000);
		
		cleanTask = new CleanTask();
		cleanTask.execute(new Object[0]);
		AdManager adManager = AdManager.getInstance(this);

		// The listener is registered before loadAd under id 107, the same id onDestroy uses to
		// remove it.
		adManager.addListener(107, adListener);
		AdSwitch adSwitch = new AdSwitch(this);
		Object config = adSwitch.getConfig();
		AdConfig adConfig = null;
		// adConfig stays null unless AdSwitch returns a config.
		if(config != null) {
			adConfig = AdConfig.create(null, 107);
		}
        adManager.loadAd(adConfig);
        
		Intent intent = getIntent();
		if (intent == null)
			return;

		if (intent.getStringExtra("target") != null
				&& intent.getStringExtra("target").equalsIgnoreCase(
						"clean")) {
			String from = intent.getStringExtra("from_notification");
			if (from != null) {
				from.equalsIgnoreCase("memory");
			}
		}		          
	}
	
	private CleanTask cleanTask;
	/**
	 * doInBackground stores RunningAppUtils.getTotalMemoryUsage in the activity's cleanedSize. Its
	 * result and the other callbacks do nothing more.
	 */
	private final class CleanTask extends BackgroundTask<Object, Integer, Object> {
		@Override
		protected final Object doInBackground(Object[] params) {
			cleanedSize = RunningAppUtils.getTotalMemoryUsage(ProcessCleanActivity.this);
			return null;
		}

		@Override
		protected final void onPostExecute(final Object result) {
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Both callbacks do the same thing. They bind only NativeAdResult results and ignore null or
	 * any other kind.
	 */
	private AdListener adListener = new AdListener() {

		@Override
		public final void onAdLoaded(AdResult result) {
			if(result != null && result instanceof NativeAdResult){
				NativeAd ad = (NativeAd) result.getAd();
				setAdData(adView, ad, result);
			}
		}

		@Override
		public final void onAdUpdated(AdResult result) {
			if(result != null && result instanceof NativeAdResult){
				NativeAd ad = (NativeAd) result.getAd();
				setAdData(adView, ad, result);
			}
		}
	};
	
	/**
	 * The ad is kept in the nativeAd field so onDestroy can unregister it. A null ad leaves the
	 * banner as it is.
	 */
	private void setAdData(AdTopBannerOldStyle adContainer, NativeAd nativeAd, AdResult adResult) {
		if(nativeAd != null) {
			this.nativeAd = nativeAd;
			adContainer.setVisibility(View.VISIBLE);
			adContainer.bindAd(nativeAd, adResult.getSource(), 1, adResult.getExtra());
			// setBackground only exists from API 16, so older versions set the same drawable by
			// resource id.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
                adContainer.findViewById(R.id.ad_action)
                        .setBackground(ContextCompat.getDrawable(this, R.drawable.send_file_btn_bg));
            } else {
                adContainer.findViewById(R.id.ad_action)
                        .setBackgroundResource(R.drawable.send_file_btn_bg);
            }
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The view is unregistered only if an ad was bound. The listener is then removed so the ad
		// manager stops calling into this destroyed activity.
		if (nativeAd != null)
			nativeAd.unregisterView();
		
		if (adListener != null)
			AdManager.getInstance(this).removeListener(107, adListener);
		
	}
}
