/*
 * A full-screen charging view that colors itself by charging state, hosts an ad card, and can be
 * swiped right to dismiss. Layout inflation wires the background, bubble, fade and slide-text
 * children to one shared progress state and Paint, and onMeasure later gives them their top and
 * bottom gaps. updateCharge refreshes the shared BatteryStatus and pushes it to every child. Touch
 * handling is split: onInterceptTouchEvent decides whether a gesture is a horizontal swipe, and
 * onTouchEvent then moves the view and settles it. showAdCard builds a card from ad JSON, and
 * tracking URLs are sent on background threads.
 */
package com.zalvevia.security.mobilecharging.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvevia.security.mobilecharging.DimenResources;
import com.zalvevia.security.mobilecharging.DrawableResources;
import com.zalvevia.security.mobilecharging.IdResources;
import com.zalvevia.security.mobilecharging.StringResources;
import com.zalvevia.security.mobilecharging.ad.tracking.ImpressionStore;
import com.zalvevia.security.mobilecharging.battery.BatteryStatus;
import com.zalvevia.security.mobilecharging.battery.ChargingState;
import com.zalvevia.security.mobilecharging.core.ChargingManager;
import com.zalvevia.security.mobilecharging.util.DensityUtil;

public class MobileChargingView extends FrameLayout implements ChargeEventListener {

	public boolean charged;

    private ChargingViewState chargingProgress;

    public ChargeOverlay chargingRing;

    private MobileChargingBGView bgView;

    private BubbleView bubbleView;

    public FadeView fadeView;

    /**
     * Taken from the shared ChargingManager instance, so chargeInfo below is the same
     * BatteryStatus object the manager holds, not a private copy.
     */
    public ChargingManager state = ChargingManager.instance;

    public BatteryStatus chargeInfo;
    public Context appContext;
    ChargeAnimator animator;

    private int peekHeight;

    /**
     * touchStartX is recorded on ACTION_DOWN in onInterceptTouchEvent and read by onTouchEvent, so
     * both methods must see the same gesture.
     */
    float touchStartX;
    float touchDeltaX;
    float touchStartY;
    int viewWidth;
    int viewHeight;

    private ViewConfiguration viewConfiguration;
    /**
     * Set once a gesture has moved vertically past the slop, and cleared on the next ACTION_DOWN;
     * while set, the gesture is never taken over as a swipe.
     */
    boolean dragging = false;
    
    private int touchSlop;

    public ChargingSlideListener slideListener;
    
    public MobileChargingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appContext = context.getApplicationContext();
        chargeInfo = state.status;
        viewConfiguration = ViewConfiguration.get(getContext());
        touchSlop = SlideConfig.touchSlop;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources res = getResources();
        float ringWidth = res.getDimension(DimenResources.charging_progress_ring_width);
        float radus = res.getDimension(DimenResources.charging_progress_radus);
        float lineHeight = res.getDimension(DimenResources.charging_progress_line);
        float marginBottom = res.getDimension(DimenResources.charging_progress_margin_bottom);
        float upperLineWidth = res.getDimension(DimenResources.charging_progress_line_width);
        adMarginLeft = res.getDimensionPixelSize(DimenResources.ad_margin_left);
        adMarginBottom = res.getDimensionPixelSize(DimenResources.ad_margin_bottom);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        chargingProgress = new ChargingViewState(getContext(), ringWidth, radus, lineHeight, marginBottom, upperLineWidth, paint);
        peekHeight = (int) res.getDimension(DimenResources.charging_wave_peek_height);
        
        bgView = (MobileChargingBGView) findViewById(IdResources.mobile_charging_bg_view);
        openHintView = (TextView) findViewById(IdResources.open_hint);
        bgView.setPaint(paint);
        bgView.setChargingProgress(chargingProgress);
        bubbleView = (BubbleView) findViewById(IdResources.mobile_charging_bubbleview);
        bgView.setBubbleView(bubbleView);
        fadeView = (FadeView) findViewById(IdResources.fadeview);
        fadeView.setVisibility(View.INVISIBLE);
        bgView.setPeak(peekHeight);
        slideText = (SlideTextView) findViewById(IdResources.slid_to_unlock);
        Bitmap batteryViewBitmap = loadBitmap(DrawableResources.card_battery_view);
        
        Bitmap continuationIconBitmap = loadBitmap(DrawableResources.icon_continuation);
        Bitmap trickleIconBitmap = loadBitmap(DrawableResources.icon_trickle);
        chargingProgress.batteryBitmap = batteryViewBitmap;
        chargingProgress.continuationIconBitmap = continuationIconBitmap;
        chargingProgress.trickleIconBitmap = trickleIconBitmap;
        
    }

    /**
     * Returns the drawable's bitmap only when the resource is a BitmapDrawable, and null for any
     * other drawable type.
     */
    private Bitmap loadBitmap(int id) {
    	Drawable d1 = getResources().getDrawable(id);
    	if (d1 instanceof BitmapDrawable) {
    		BitmapDrawable bd=(BitmapDrawable) d1;
			return bd.getBitmap();
		}else{
			return null;
		}
        
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);

        viewWidth = specWidthSize;
        viewHeight = specHeightSize;

        Resources res = getResources();

        if (specHeightSize > 0) {
            int slideBottomHeight = (int) res.getDimension(DimenResources.slid_unlock_height);
            FrameLayout.LayoutParams params = (LayoutParams) bgView.getLayoutParams();
            int upperAlertViewHeight = DensityUtil.dpToPx(getContext(), 24);

            params.topMargin = 0;


            bubbleView.setTopGap(upperAlertViewHeight);
            bgView.setTopGap(upperAlertViewHeight);
            bgView.setBottomGap(peekHeight*2 + slideBottomHeight);
            bubbleView.setBottomGap(slideBottomHeight + peekHeight*2);

            FrameLayout.LayoutParams bubbleParams = (LayoutParams) bubbleView.getLayoutParams();
            bubbleParams.topMargin = 0;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Passes chargeInfo to the manager's update, then hands the same object to each child. A
     * chargingState of 0 is treated as TRICKLE, and that case shares the default branch, so any
     * unknown state gets the trickle colors too.
     */
    public final void updateCharge() {
    	state.update(appContext, chargeInfo);
        bgView.setCharge(chargeInfo);
        bubbleView.setCharge(chargeInfo);
        fadeView.setCharge(chargeInfo);
        int chargeState = ChargingState.TRICKLE;
        if (chargeInfo.chargingState!=0) {
        	chargeState=chargeInfo.chargingState;
		}
        
        int lightColor;
        int bgColor;
        switch (chargeState) {
		case ChargingState.FAST:
			lightColor = 0xffffbbb8;
			bgColor = 0xfffdbeac;

			break;
		case ChargingState.CONTINUOUS:
			lightColor = 0xfff9e71a;
			bgColor = 0xfffadcc3;

			break;
		case ChargingState.TRICKLE:
		default:
			lightColor = 0xff84ffff;
			bgColor = 0xffa1c1f6;
			 
			break;
		}
        
        setBackgroundColor(bgColor);
        slideText.setLightColor(lightColor);
        
    }

    int adMarginLeft;

    int adMarginBottom;


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    TextView openHintView;

    @Override
    public final void onFadeUpdate(FadeState state) {
        FadeView fadeView = MobileChargingView.this.fadeView;
        // fade in up to the peak, then fade out towards the end
        int alpha = 0;
        if (state.progress < state.peak) {
            alpha = (int) (state.progress / state.peak * 255f);
        } else if (state.progress >= state.peak) {
            alpha = (int) ((1f - (state.progress - state.peak) / (state.end - state.peak)) * 255f);
        }
        Log.d("FadeView", "alpha="+alpha);
        ViewHelper.setAlpha(fadeView, alpha / 255f);
    }

    private SlideTextView slideText;

    /**
     * Only the height is changed, to the ad_cover_height dimension; the width set by the card's
     * own layout is left as it is.
     */
    void setImageCoverParams(View imageView) {
        Display display = ((WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width, height;
        width = Math.min(metrics.widthPixels, metrics.heightPixels);
        height = Math.max(metrics.widthPixels, metrics.heightPixels);
        int coverHeight = getResources().getDimensionPixelSize(DimenResources.ad_cover_height);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = coverHeight;
        
        
        imageView.setLayoutParams(params);
    }

    /**
     * Stops the running animator and drops a pending hideRunnable so neither fires after the view
     * is gone. handler and hideRunnable are public fields set from outside, hence the null checks.
     */
    public final void release() {
   	   if (animator!=null) {
   		animator.cancel();
   	}
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
   }
   public Handler handler;
	public Runnable hideRunnable;

   
    public boolean clickEnabled = false;
    
    
    @Override
    public final void onSlideStateChanged(SlideState state) {
        if (state != null) {
            switch (state) {
                default:
                    break;
            }
        }
    }
    
    
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
    	boolean result=false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                result=super.onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float adjustTouchX = event.getRawX();
                float adjustTouchY = event.getRawY();
                float deltaX = adjustTouchX - touchStartX;
                float deltaY = adjustTouchY - touchStartY;

                // take over horizontal swipes, leave vertical ones to the children
                if (dragging) {
                	result=false;
                } else if (deltaX > viewConfiguration.getScaledTouchSlop()
                        && deltaX * 0.5f > deltaY) {
                	result=true;
                } else if (deltaY > viewConfiguration.getScaledTouchSlop()) {
                	result=false;
                    dragging = true;
                }else{
                	result=false;
                	
                }
                break;
            default:
            	result = super.onInterceptTouchEvent(event);
                break;
        }
        return result;
    }
    


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartX = 0;
                if (touchDeltaX < viewWidth * 0.4f) {
                    ViewHelper.setTranslationX(this, 0f);
                } else {
                    ViewHelper.setTranslationX(this, viewWidth);
                    if (slideListener!=null) {
                    	slideListener.onSlideOut();
					}
                }
                break;
           
            case MotionEvent.ACTION_MOVE:
                float adjustTouchX = event.getRawX();
                touchDeltaX = adjustTouchX - touchStartX;
                if (touchDeltaX > 0) {
                    ViewHelper.setTranslationX(this, touchDeltaX);
                }

                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    
	/**
	 * Does nothing unless the JSON has a non-empty title, or when a ChargeOverlay child is already
	 * present. A jump value of exactly "APP" picks the Install label when no button text is given
	 * and is passed to the click listener. Any exception thrown while building the card is caught
	 * and dropped, so a failing ad leaves no card.
	 */
	void showAdCard(JSONObject json) {
		try {
			if (json != null && !TextUtils.isEmpty(json.optString("title"))) {
				for (int i = 0; i < getChildCount(); i++) {
					if (getChildAt(i) instanceof ChargeOverlay) {
						return;
					}
				}
				boolean isApp = "APP".equals(json.opt("jump"));
				AdCardView card = new AdCardView(appContext);
				card.setOpenHintView(openHintView);
				ImageView cover = card.getCover();
				ImageView icon = card.getIcon();
				TextView name = card.getName();
				TextView summary = card.getSummary();
				TextView openBtn = card.getOpenBtn();
				card.getAdTagIcon();
				setImageCoverParams(cover);
				ImageLoader.getInstance().displayImage(json.optString("background"), cover);
				ImageLoader.getInstance().displayImage(json.optString("icon"), icon);
				name.setText(json.optString("title"));
				summary.setText(json.optString("desc"));
				String buttonText = json.optString("button");
				if (TextUtils.isEmpty(buttonText)) {
					if (isApp) {
						buttonText = appContext.getString(StringResources.Install);
					} else {
						buttonText = appContext.getString(StringResources.learn_more);
					}
				}
				openBtn.setText(buttonText);
				card.setOnClickListener(new AdClickListener(this, json, isApp));
				// Same state-to-color choice as updateCharge: a state of 0 falls back to TRICKLE,
				// and unknown states use the trickle color.
				int chargeState = chargeInfo.chargingState;
				if (chargeState == 0) {
					chargeState = ChargingState.TRICKLE;
				}
				int buttonColor;
				switch (chargeState) {
				case ChargingState.FAST:
					buttonColor = 0xfff35128;
					break;
				case ChargingState.CONTINUOUS:
					buttonColor = 0xfff0a343;
					break;
				case ChargingState.TRICKLE:
				default:
					buttonColor = 0xff488cfb;
					break;
				}
				openBtn.setBackgroundColor(buttonColor);
				fadeView.setVisibility(View.VISIBLE);
				// The card is pinned to the bottom center with the margins read in
				// onFinishInflate, and impressions are reported only after it has been added.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
				params.bottomMargin = adMarginBottom;
				params.leftMargin = params.rightMargin = adMarginLeft;
				card.setLayoutParams(params);
				addView(card);
				reportImpressions(json);
			}
		} catch (Exception e) {
		}
	}
    
	/**
	 * Impressions are sent at most once per pkg value as recorded by ImpressionStore. The pkg is
	 * marked before any URL is sent, so a send that fails later is not retried.
	 */
	private void reportImpressions(JSONObject json) {
		try {
			String pkg = json.optString("pkg");
			if (!ImpressionStore.isRecorded(pkg)) {
				ImpressionStore.markRecorded(pkg);
				JSONArray trackings = json.optJSONArray("impr_tracking_url");
				if (trackings != null && trackings.length() > 0) {
					for (int i = 0; i < trackings.length(); i++) {
						String url = trackings.getString(i);
						sendTrackingUrl(url);
					}
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Unlike impressions, clicks are not deduplicated: every call sends every URL in
	 * click_tracking_url.
	 */
	void reportClicks(JSONObject json) {
		try {
			JSONArray trackings = json.optJSONArray("click_tracking_url");
			if (trackings != null && trackings.length() > 0) {
				for (int i = 0; i < trackings.length(); i++) {
					String url = trackings.getString(i);
					sendTrackingUrl(url);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Starts a new thread for each URL, so a list of three URLs starts three threads.
	 */
	private void sendTrackingUrl(String trackingUrl) {
		new TrackingThread(this, trackingUrl).start();
	}
	public void setOnChargingViewSlideListener(ChargingSlideListener listener ) {
        slideListener = listener;
    }
}
