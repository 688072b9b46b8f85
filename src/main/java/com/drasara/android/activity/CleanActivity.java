/*
 * Plays a timed scan and clean sequence of animations, then a completion screen with a native ad
 * slid in below it. onCreate sets a byte total, taken from the launch intent or drawn at random,
 * and starts a two-second scan animator. That animator's end listener builds a three-row breakdown
 * list and a four-second countdown. When the countdown ends, or the bottom button is tapped, the
 * rows slide out and a three-second count-down of the total begins, followed by showCleanComplete
 * and then showCompleteAd. The phases share junkSize, the animator fields that onDestroy cancels,
 * and flags such as cleanFinished and rocketDone, and a stored clean-complete flag lets onCreate
 * jump straight to the completion screen.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customview.RotateLoading;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.NativeAd;
import com.drasara.android.R;
import com.drasara.android.clean.AppJunkItem;
import com.drasara.android.notification.NotificationCooldown;
import com.drasara.util.QuarticEaseOutInterpolator;
import com.drasara.util.ShareHelper;
import com.drasara.view.JunkCleanAdView;
import com.fw.basemodules.ad.manager.AdListener;
import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.AdResult;
import com.fw.basemodules.ad.manager.NativeAdResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each phase is started from the end listener of the phase before it, so changing a duration or a
 * listener changes when the next phase begins.
 */
public class CleanActivity extends BaseActivity {

    private Toolbar toolbar;
    private RotateLoading rotateLoading;
    private TextView junkFilesInfo, scanStatusText;
    private View loadingLayout, scanningLayout, scanLoadingLayout;
    private TextView cleanSizeText;
    private View completeLayout;
    /**
     * Container that showCompleteAd adds the ad view to, aligned to its bottom.
     */
    private RelativeLayout adLayout;
    private View bottomButtonLayout, cleanButtonBg;
    private ImageView bottomButtonTagIcon;
    private TextView stopButton;
    private View timeProgressLayout;
    private CircleProgressBar timeProgressBar;
    private TextView timeProgressText;
    /**
     * Drives the scan from 0 up to uselessCount over two seconds; it is only created when the
     * stored clean-complete flag is false.
     */
    private ValueAnimator scanAnimator;
    /**
     * Counts junkSize down to 0 during the clean phase; null until that phase starts.
     */
    private ValueAnimator cleanAnimator;
    /**
     * Set only by showCompleteAd to lift the complete layout; the local of the same name inside
     * animatorListener is a separate variable.
     */
    private ObjectAnimator translateAnimator;
    /**
     * Raises the scanning block and the list together when the scan ends; kept so onDestroy can
     * cancel it.
     */
    private AnimatorSet animatorSet;
    private int actionBarHeight;
    /**
     * Pixel distance the scanning block and list move up when the breakdown list appears; the
     * clean phase moves the block back down by the same amount.
     */
    private int loadingTranslation;
    private ProgressBar progressBar;

    // Cleaned complete views
    private View boostCompleteLayout;
    private ImageView rocketImage, star1Image, star2Image, star3Image;
    private TextView cleanedSizeText;
    private View cleanedSizeInfo;
    /**
     * Starting offsets for the completion animation: the broom starts at rocketTranslation and the
     * stars start at minus starTranslation, and both end at their layout positions.
     */
    private int rocketTranslation;
    private int starTranslation;
    private TextView cleanedInfoSummary;
    private JunkCleanAdView nativeAdView;

    private boolean scanStarted = false;
    private boolean scanComplete = false; // true after scan logic finishes
    /**
     * Total bytes shown in every phase. It comes from the intent's junk_size, or is drawn at
     * random in onCreate when that value is 0, and the breakdown rows, the clean count-down and
     * the completion number are all derived from it.
     */
    private long junkSize;
    /**
     * End value of the scan animator, and so the number of steps the scan text walks through; it
     * is the intent's useless_count, or 100 to 399 at random.
     */
    private int uselessCount;

    /**
     * Set once the clean phase has faded out; onDestroy reads it to save the scan and clean flags
     * when the screen is left before the completion path saves its own.
     */
    boolean cleanFinished = false;

    /**
     * One-way latch: the first tap sets it and every later tap returns at once; nothing resets it.
     */
    private boolean stopRequested = false;

    /**
     * Attached to the bottom button only once the breakdown list is showing; a tap cuts the
     * countdown short and slides the rows out itself.
     */
    View.OnClickListener stopClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // 不响应多次点击
            if(stopRequested) return;
            stopRequested = true;

            // 隐藏倒计时进度条
            if(timeAnimator!=null){
                // Only when the countdown exists; end() finishes it at its final value instead of
                // letting it run its full four seconds.
                timeAnimator.end();
                timeProgressLayout.setVisibility(View.GONE);
            }

            // A fresh list replaces any earlier one; onDestroy walks it to cancel whatever row
            // animations are still pending.
            animations = new ArrayList<Animation>();
            // Each row slides out 200 ms after the previous one (0, 200, 400 ms). Rows with no
            // attached child view are skipped. The last attached row's animation carries the
            // listener that moves on to the clean phase.
            for (int i = 0; i < adapter.getCount(); i++) {

                // The row index is used directly as a child index, which matches while the list's
                // first row is its first attached child.
                View view = listView.getChildAt(i);
                if(view == null)continue;

                Animation anim = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.slide_out_right);
                anim.setStartOffset(i * 200);
                // The listener goes on the animation whose index equals the child count minus one;
                // with no attached rows, no animation gets it and this tap starts no clean phase.
                if (i == listView.getChildCount() - 1) {
                    // 最后一行滑出后,开始清理动画
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if(listView != null){
                                listView.setVisibility(View.GONE);
                            }
                            if(timeProgressLayout!=null){
                                timeProgressLayout.setVisibility(View.GONE);
                            }

                            // 平移scanLoadingLayout
                            scanLayoutAnimator = ObjectAnimator.ofFloat(scanLoadingLayout, "translationY", new float[]{-loadingTranslation, 0.0F});

                            scanLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    scanStatusText.setText(getString(R.string.clean_junk_files));

                                    // cleanSizeText gets the full total before the count-down
                                    // starts, while junkFilesInfo is updated on every frame below.
                                    cleanSizeText.setText(ShareHelper.formatFileSize(junkSize));
                                        // === Transition to Clean Phase ===
                                        completeLayout.setVisibility(View.GONE);
                                        loadingLayout.setVisibility(View.VISIBLE);

                                        // The spinner was stopped when the scan ended, so it is
                                        // shown and restarted here; the running check keeps it
                                        // from being started twice.
                                        if(!rotateLoading.running) {
                                            rotateLoading.setVisibility(View.VISIBLE);
                                            rotateLoading.start();
                                        }

                                        timeProgressLayout.setVisibility(View.GONE);
                                        bottomButtonTagIcon.setVisibility(View.VISIBLE);
                                        bottomButtonTagIcon.setImageResource(R.drawable.ic_clean_on_button);

                                        loadingLayout.setBackgroundResource(R.drawable.clean_progressbar_bg_circle);

                                        // Counts from the total down to 0. With junkSize
                                        // 945,000,000, halfway through the value is about
                                        // 472,500,000, so updateProgress gets 472,500,000 of
                                        // 945,000,000 and the bar reads 50.
                                        float end = junkSize;
                                        float start = 0;
                                        cleanAnimator = new ValueAnimator();
                                        cleanAnimator.setObjectValues(new Object[]{end, start});
                                        cleanAnimator.setDuration(3000L);
                                        cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                // The animated values are Float because the start
                                                // and end were given as floats. The text shows the
                                                // bytes still left, while the bar shows the bytes
                                                // already gone.
                                                long size = (long)((Float)animation.getAnimatedValue()).floatValue();
                                                String[] sizeStrings = ShareHelper.formatSizeParts(size);
                                                String sizeString = sizeStrings[0]+" "+sizeStrings[1]; // 数字+单位的字符串
                                                ShareHelper.highlightText(CleanActivity.this, junkFilesInfo, 1.8f, sizeStrings[0], sizeString, R.color.white);

                                                updateProgress((long)end - size, (long)end);
                                            }
                                        });
                                        cleanAnimator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                // Brings back the bottom bar that the slide-out code
                                                // hid, so it can fill as the count-down runs.
                                                scanningLayout.setVisibility(View.VISIBLE);
                                                completeLayout.setVisibility(View.GONE);
                                                progressBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {

                                                if(rotateLoading.running){
                                                    rotateLoading.stop();
                                                    rotateLoading.setVisibility(View.GONE);
                                                }

                                                // After the count-down, loadingLayout fades out over
                                                // 500 ms; the scanning views are hidden and the
                                                // completion screen starts only once that fade ends.
                                                YoYo.AnimationComposer animBuilder = YoYo.with(Techniques.FadeOut);
                                                animBuilder.duration(500L);
                                                animBuilder.withListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationStart(Animator animator) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animator) {
                                                        scanningLayout.setVisibility(View.VISIBLE);
                                                        loadingLayout.setVisibility(View.GONE);
                                                        bottomButtonLayout.setVisibility(View.GONE);
                                                        scanStatusText.setVisibility(View.GONE);

                                                        // Set before showCleanComplete, so leaving during
                                                        // the completion animation still saves both flags in
                                                        // onDestroy.
                                                        cleanFinished = true;

                                                        showCleanComplete();
                                                    }
                                                }).playOn(loadingLayout);
                                            }
                                        });

                                        cleanAnimator.start();
                                        // Switches the button to its cleaning icon and text and
                                        // restarts the pulsing background that was cleared when
                                        // the countdown began.
                                        setScanState(1);
                                }
                            });
                            scanLayoutAnimator.setDuration(500L);
                            scanLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                            scanLayoutAnimator.start();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                animations.add(anim);
                view.startAnimation(anim);
            }
            // These run right after the loop has started the row animations, not after those end,
            // so the bottom bar vanishes while the rows are still sliding.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Row slide-out animations of the latest run, kept so onDestroy can cancel them; null until a
     * slide-out starts.
     */
    List<Animation> animations;
    /**
     * Raw adapter over the three breakdown rows; set when the scan ends and read by both slide-out
     * loops and by onDestroy.
     */
    ArrayAdapter adapter;

    /**
     * End listener of the scan animator. It marks the scan complete, builds the breakdown list,
     * raises it into view and starts the countdown that leads to the clean phase.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Saved at the moment the scan ends, before any row is shown.
            ShareHelper.saveScanComplete(CleanActivity.this, true);

            // === Transition to Clean Ready Phase ===
            scanComplete = true;

            if(rotateLoading.running){
                rotateLoading.stop();
                rotateLoading.setVisibility(View.GONE);
            }

            // 蓝色转成白色
            loadingLayout.setBackgroundResource(R.drawable.clean_white_stroke_circle);

            scanStatusText.setText(getString(R.string.ready_clean));
            progressBar.setProgress(100);

            // 移动LoadingLayout,LV, 列出各种需要清理的垃圾
            List<JunkRow> list = new ArrayList<>();
            // The three rows split junkSize into 2/9, 1/9 and 6/9 by long integer division, so
            // together they come to at most the total. For example, 945,000,000 gives 210,000,000,
            // 105,000,000 and 630,000,000.
            JunkRow junkRow = new JunkRow();
            junkRow.title = getString(R.string.cache_junk);
            junkRow.summary = ShareHelper.formatFileSize(junkSize*2/9);
            list.add(junkRow);

            junkRow = new JunkRow();
            junkRow.title = getString(R.string.gallery_thumbnails);
            junkRow.summary = ShareHelper.formatFileSize(junkSize*1/9);
            list.add(junkRow);

            junkRow = new JunkRow();
            junkRow.title = getString(R.string.memory_junk);
            junkRow.summary = ShareHelper.formatFileSize(junkSize*6/9);
            list.add(junkRow);

            // Resource id 0 is passed because getView inflates its own row layout; each call
            // inflates a fresh row and does not reuse convertView.
            adapter = new ArrayAdapter(CleanActivity.this, 0, list) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Reads from the local list captured here; the cast is needed because the
                    // adapter is declared without a type argument.
                    JunkRow junkRow = (JunkRow) list.get(position);
                    convertView = LayoutInflater.from(CleanActivity.this).inflate(R.layout.clean_list_item, null);

                    TextView title = (TextView) convertView.findViewById(R.id.clean_files_title);
                    title.setText(junkRow.title);

                    TextView summary = (TextView) convertView.findViewById(R.id.clean_files_summary);
                    summary.setText(junkRow.summary);

                    return convertView;
                }
            };
            listView.setAdapter(adapter);

            animatorSet = new AnimatorSet();

            // This local shadows the field of the same name, so onDestroy does not see it; the set
            // that holds it is cancelled there instead.
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(scanLoadingLayout, "translationY", new float[]{0.0F, -loadingTranslation});
            ObjectAnimator translateLVAnimator = ObjectAnimator.ofFloat(listView, "translationY", new float[]{0.0F, -loadingTranslation});

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 显示垃圾列表
                    listView.setVisibility(View.VISIBLE);
                    // 显示圆形进度
                    timeProgressLayout.setVisibility(View.VISIBLE);
                    bottomButtonTagIcon.setVisibility(View.GONE);
                    // Until now the button was disabled and had no listener (see onCreate); from
                    // here on a tap runs stopClickListener.
                    bottomButtonLayout.setEnabled(true);
                    bottomButtonLayout.setOnClickListener(stopClickListener);
                    timeProgressBar.setMax(100);
                    // A four-second count from 0 to 100 that fills the ring. It also drives the
                    // bottom bar through updateProgress with a total of 100, so the bar equals the
                    // value.
                    timeAnimator = ValueAnimator.ofInt(new int[]{0, 100});
                    timeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if(animation == null)return;
                            int value = (Integer) animation.getAnimatedValue();
                            if(timeProgressLayout != null) {
                                timeProgressBar.setProgress(value);
                            }
                            // The digit only changes on frames whose value is an exact multiple of
                            // 25: 0 shows 4, 25 shows 3, 50 shows 2, 75 shows 1 and 100 shows 0.
                            if(value % 25 == 0 && timeProgressText != null) {
                                timeProgressText.setText((4 - value/25)+""); // 显示倒计时
                            }
                            // Set on every frame with the same string resource, so the label stays
                            // fixed through the countdown.
                            if(stopButton != null){
                                stopButton.setText(R.string.clean_now_count_time);
                            }

                            updateProgress(value, 100);
                        }
                    });
                    timeAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the countdown ends, the timer and bottom bar are hidden and
                            // reset, and then the rows slide out under the same rule as
                            // stopClickListener.
                            timeProgressLayout.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            progressBar.setProgress(0);
                            // 进度结束,开始模拟清理,开始清理
                            animations = new ArrayList<Animation>();
                            // Same rule as the stop tap: rows leave 200 ms apart, and the last
                            // attached row's animation starts the clean phase.
                            for (int i = 0; i < adapter.getCount(); i++) {

                                View view = listView.getChildAt(i);
                                if(view == null)continue;

                                Animation anim = AnimationUtils.loadAnimation(CleanActivity.this, R.anim.slide_out_right);
                                anim.setStartOffset(i * 200);
                                if (i == listView.getChildCount() - 1) {
                                    anim.setAnimationListener(new Animation.AnimationListener() {

                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            if(listView != null){
                                                listView.setVisibility(View.GONE);
                                            }
                                            if(timeProgressLayout!=null){
                                                timeProgressLayout.setVisibility(View.GONE);
                                            }

                                            // 平移scanLoadingLayout
                                            scanLayoutAnimator = ObjectAnimator.ofFloat(scanLoadingLayout, "translationY", new float[]{-loadingTranslation, 0.0F});

                                            scanLayoutAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    scanStatusText.setText(getString(R.string.clean_junk_files));

                                                    cleanSizeText.setText(ShareHelper.formatFileSize(junkSize));
                                                    // === Transition to Clean Phase ===
                                                    completeLayout.setVisibility(View.GONE);
                                                    loadingLayout.setVisibility(View.VISIBLE);

                                                    if(!rotateLoading.running) {
                                                        rotateLoading.setVisibility(View.VISIBLE);
                                                        rotateLoading.start();
                                                    }

                                                    timeProgressLayout.setVisibility(View.GONE);
                                                    bottomButtonTagIcon.setVisibility(View.VISIBLE);
                                                    bottomButtonTagIcon.setImageResource(R.drawable.ic_clean_on_button);

                                                    loadingLayout.setBackgroundResource(R.drawable.clean_progressbar_bg_circle);

                                                    // Declared final because the update listener below
                                                    // reads it; the stop path's copy is effectively
                                                    // final for the same reason.
                                                    final float end = junkSize;
                                                    float start = 0;
                                                    cleanAnimator = new ValueAnimator();
                                                    cleanAnimator.setObjectValues(new Object[]{end, start});
                                                    cleanAnimator.setDuration(3000L);
                                                    cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            long size = (long)((Float)animation.getAnimatedValue()).floatValue();
                                                            String[] sizeStrings = ShareHelper.formatSizeParts(size);
                                                            String sizeString = sizeStrings[0]+" "+sizeStrings[1]; // 数字+单位的字符串
                                                            ShareHelper.highlightText(CleanActivity.this, junkFilesInfo, 1.8f, sizeStrings[0], sizeString, R.color.white);

                                                            updateProgress((long)end - size, (long)end);
                                                        }
                                                    });
                                                    cleanAnimator.addListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {
                                                            scanningLayout.setVisibility(View.VISIBLE);
                                                            completeLayout.setVisibility(View.GONE);
                                                            progressBar.setVisibility(View.VISIBLE);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animator animation) {

                                                            if(rotateLoading.running){
                                                                rotateLoading.stop();
                                                                rotateLoading.setVisibility(View.GONE);
                                                            }

                                                            YoYo.AnimationComposer animBuilder = YoYo.with(Techniques.FadeOut);
                                                            animBuilder.duration(500L);
                                                            animBuilder.withListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationStart(Animator animation) {

                                                                }

                                                                @Override
                                                                public void onAnimationEnd(Animator animation) {
                                                                    scanningLayout.setVisibility(View.VISIBLE);
                                                                    loadingLayout.setVisibility(View.GONE);
                                                                    bottomButtonLayout.setVisibility(View.GONE);
                                                                    scanStatusText.setVisibility(View.GONE);

                                                                    cleanFinished = true;

                                                                    showCleanComplete();
                                                                }
                                                            }).playOn(loadingLayout);
                                                        }
                                                    });

                                                    // Starts the three-second count-down, then switches
                                                    // the button to its cleaning state.
                                                    cleanAnimator.start();
                                                    setScanState(1);
                                                }
                                            });
                                            scanLayoutAnimator.setDuration(500L);
                                            scanLayoutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                                            scanLayoutAnimator.start();
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                                animations.add(anim);
                                view.startAnimation(anim);
                            }
                        }
                    });
                    // 4000 ms for 0 to 100 means each tenth of a second adds about 2.5 to the
                    // ring.
                    timeAnimator.setDuration(4000L);
                    timeAnimator.start();

                    // Stops the pulse started by setScanState(0) and shows a static border while
                    // the countdown runs.
                    cleanButtonBg.clearAnimation();
                    cleanButtonBg.setBackgroundResource(R.drawable.clean_btn_border);
                }
            });

            // Both moves cover the same distance over the same 500 ms, so the list keeps its gap
            // below the block as they rise.
            animatorSet.playTogether(translateAnimator, translateLVAnimator);
            animatorSet.setDuration(500L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
    };
    /**
     * Return move of the scanning block. Both slide-out paths assign it, so a second run
     * overwrites the reference and onDestroy cancels only the latest.
     */
    ObjectAnimator scanLayoutAnimator;
    /**
     * The four-second countdown; null until the breakdown list has appeared.
     */
    ValueAnimator timeAnimator;

    /**
     * Latest native ad and its result from the ad manager; null until the first load, and handed
     * to JunkCleanAdView when the ad view is built.
     */
    NativeAd nativeAd;
    AdResult adResult;

    /**
     * Holder for one breakdown row's title and formatted size; as an inner class, each instance
     * keeps a reference to the activity.
     */
    final class JunkRow {
        String title;
        String summary;
        public JunkRow(){}
    }

    ListView listView;

    /**
     * Set by whichever completion path runs first; the rocket float's end listener checks it so it
     * does not repeat the move to the complete layout.
     */
    boolean rocketDone = false;

    private boolean adShown = false;

    /**
     * Application-wide ad manager; kept so onDestroy can remove the listener and release the same
     * key that onCreate loaded.
     */
    private AdManager adManager;

    /**
     * The ad manager calls this back when an ad loads. The passed result is only checked for null,
     * and the ad actually used is fetched again with getAd.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded(AdResult result) {
            if (result == null) return;

            // The fetched result is cast to NativeAdResult, so this listener expects a native ad
            // under this key.
            AdResult freshResult = AdManager.getInstance(getApplicationContext()).getAd(9, 1);
            NativeAdResult naResult = (NativeAdResult) freshResult;
            NativeAd ad = naResult.getNativeAd();
            nativeAd = ad;
            adResult = freshResult;

            // Bind ad to the JunkCleanAdView if it exists and hasn't been bound yet
            if (nativeAdView != null && nativeAdView.getNativeAd() == null && ad != null) {
                nativeAdView.bindAd(ad, freshResult);
            }
        }

        @Override
        public void onAdClicked(AdResult result) {
        }
    };

    /**
     * Builds the views and requests the ad early so it can load during the animations, then either
     * shows the completion screen at once or starts the scan.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);

        adManager = AdManager.getInstance(getApplicationContext());
        // Registered under the same key that onDestroy later removes it from.
        adManager.addListener(9, adListener);
        adManager.loadAd(9);

        // Initialize full-screen layout views
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        setTitle(getString(R.string.junk_files));

        adLayout = (RelativeLayout)findViewById(R.id.ad_layout);

        completeLayout = findViewById(R.id.id_clean_complete_layout);

        cleanSizeText = (TextView) findViewById(R.id.clean_files_size);
        scanningLayout = findViewById(R.id.scanning_layout);
        scanLoadingLayout = findViewById(R.id.scan_loading_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        listView = (ListView) findViewById(R.id.lv);

        rotateLoading = (RotateLoading) findViewById(R.id.scan_loading);
        junkFilesInfo = (TextView) findViewById(R.id.junk_files_info);

        scanStatusText = (TextView) findViewById(R.id.scan_status);

        bottomButtonLayout = findViewById(R.id.clean_bottom_btn_layout);
        cleanButtonBg = findViewById(R.id.clean_btn_bg);
        bottomButtonTagIcon = (ImageView)findViewById(R.id.clean_bottom_btn_tag_icon);

        timeProgressLayout = findViewById(R.id.timeProgressbarLayout);
        timeProgressBar = (CircleProgressBar) findViewById(R.id.timeProgressbar);
        timeProgressText = (TextView) findViewById(R.id.timeProgress);
        stopButton = (TextView)findViewById(R.id.clean_stop_btn);
        progressBar = (ProgressBar)findViewById(R.id.clean_bottom_progressBar);

        // The bottom button does nothing through the scan; animatorListener enables it when the
        // breakdown list appears.
        bottomButtonLayout.setEnabled(false);
        bottomButtonLayout.setOnClickListener(null);

        actionBarHeight = this.getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        loadingTranslation = this.getResources().getDimensionPixelSize(R.dimen.clean_loading_layout_translation);

        // Init cleaned complete views
        boostCompleteLayout = findViewById(R.id.boost_complete_layout);
        rocketImage = (ImageView) findViewById(R.id.rocket);
        star1Image = (ImageView) findViewById(R.id.star1);
        star2Image = (ImageView) findViewById(R.id.star2);
        star3Image = (ImageView) findViewById(R.id.star3);
        cleanedSizeInfo = findViewById(R.id.cleaned_size_info);
        cleanedSizeText = (TextView) findViewById(R.id.cleaned_size);
        cleanedInfoSummary = (TextView) findViewById(R.id.cleaned_info_summary);

        // Read once here and used later by showCleanComplete and createRotateAnimator.
        rocketTranslation = getResources().getDimensionPixelSize(R.dimen.rocket_translation);
        starTranslation = getResources().getDimensionPixelSize(R.dimen.star_translation);

        // Set static image resources
        rocketImage.setImageResource(R.drawable.ic_complete_broom);
        star1Image.setImageResource(R.drawable.ic_complete_star);
        star2Image.setImageResource(R.drawable.ic_complete_star);
        star3Image.setImageResource(R.drawable.ic_complete_star);

        // Handle intent
        handleIntent(getIntent());

        // Check if scan result is expired
        if (ShareHelper.isScanExpired(this)) {
            // Runs before the clean-complete flag is read below, and after handleIntent has
            // already done the same check for notification launches.
            ShareHelper.saveScanComplete(this, false);
            ShareHelper.saveCleanComplete(this, false);
        }

        // Check if clean complete was already done (skip scan animation)
        boolean cleanComplete = getSharedPreferences("ZalveVia", MODE_PRIVATE)
                .getBoolean("is_clean_complete", false);
        // This flag is read straight from the preferences file, not through ShareHelper. On this
        // path no scan or clean animator is made, and junkSize is 0 unless the intent supplied it;
        // in that case the completion screen shows its text without a size.
        if (cleanComplete) {
            // Directly show cleaned complete state
            if (rotateLoading != null && rotateLoading.running) {
                rotateLoading.stop();
            }
            loadingLayout.setVisibility(View.GONE);
            scanningLayout.setVisibility(View.GONE);
            cleanSizeText.setVisibility(View.GONE);
            showCleanComplete();
        } else {
            // Run scan animation
            scanStarted = true;
            setScanState(0); // scan running

            // The size drawn is 400 to 1399 steps of 1,050,000 bytes, so 420,000,000 to
            // 1,468,950,000. For example, a draw of 0.5 gives (500 + 400) * 1,050,000 =
            // 945,000,000. A junk_size the intent carried (the notification's figure) is kept.
            if (junkSize == 0) {
                junkSize = ((int)(new Random().nextFloat()*1000.0F) + 400) * 1000 * 1050L;
            }

            // With no count from the intent, the scan walks 100 to 399 steps.
            if(uselessCount == 0){
                uselessCount = new Random().nextInt(300) + 100;
            }
            if (!rotateLoading.running) {
                rotateLoading.start();
            }
            // The step count as a float; the scan value runs from 0 up to it in two seconds.
            float end = uselessCount;
            // Copied to a final local so the listener uses the total as it was when the scan
            // began, even if onNewIntent changes junkSize later.
            final long junkFileSize = junkSize;
            final Animator.AnimatorListener listener = this.animatorListener;
            // Builds the list of names shown as scan text, once, before the animator starts.
            final List<AppJunkItem> filterList = this.handleBackPress();
            scanAnimator = new ValueAnimator();
            scanAnimator.setObjectValues(new Object[]{0.0F, end});
            scanAnimator.setDuration(2000L);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Step number reached so far, from 0 up to uselessCount.
                    int size = (int)((Float)animation.getAnimatedValue()).floatValue();

                    // Scales the step to bytes. With 200 steps and 945,000,000 bytes, step 100
                    // gives 100 × 945,000,000 / 200 = 472,500,000; the multiply is done in long
                    // before the float divide.
                    long currentSize = (long)(size * junkFileSize /end);

                    String path = null;
                    if(filterList != null && !filterList.isEmpty()) {
                        // Steps past the end of the list wrap by modulo, so with 150 names, step
                        // 160 shows name 10. A negative step falls back to the first name.
                        AppJunkItem item = size < 0 ? filterList.get(0) : (size > filterList.size() - 1 ? filterList.get(size % filterList.size()) : filterList.get(size));
                        if(item != null && !TextUtils.isEmpty(item.path)){
                            path = item.path;
                        }
                    }

                    // Every frame re-applies the spinner, bar and layout visibility, so it is the
                    // first frame that actually shows the scanning views.
                    if (!rotateLoading.running) {
                        rotateLoading.start();
                    }
                    if(progressBar.getVisibility() == View.GONE){
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    String[] sizeStrings = ShareHelper.formatSizeParts(currentSize);
                    String sizeString = sizeStrings[0]+" "+sizeStrings[1]; // 数字+单位的字符串

                    ShareHelper.highlightText(CleanActivity.this, junkFilesInfo, 1.8f, sizeStrings[0], sizeString, R.color.white);

                    stopButton.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    scanningLayout.setVisibility(View.VISIBLE);
                    completeLayout.setVisibility(View.GONE);

                    // Shows the current name or path; the value is null when the list is empty or
                    // the chosen entry has no text.
                    scanStatusText.setText(path);

                    // The total here is the junkSize field, while currentSize was scaled with the
                    // copy taken when the scan began.
                    updateProgress(currentSize, junkSize);
                }
            });
            // animatorListener, bound above as a final local, runs when these two seconds end.
            scanAnimator.addListener(listener);
            scanAnimator.start();
        }
    }

    /**
     * Reads the scan data from the launch intent.
     * Called in onCreate() and onNewIntent().
     */
    private void handleIntent(Intent intent) {
        // A launch whose target extra is not clean, ignoring case, leaves junkSize and
        // uselessCount as they are.
        if (intent == null) return;
        String target = intent.getStringExtra("target");
        if (target == null || !target.equalsIgnoreCase("clean")) return;

        // A missing extra gives 0, and onCreate then draws a random value. Through onNewIntent a 0
        // stays 0, because the random draw only happens in onCreate.
        junkSize = intent.getLongExtra("junk_size", 0);
        uselessCount = intent.getIntExtra("useless_count", 0);

        // Handle notification-triggered launch
        if (intent.getStringExtra("from_notification") != null) {
            // Same expiry reset as in onCreate, done here as well so it also covers a notification
            // delivered to an activity that is already running.
            if (ShareHelper.isScanExpired(this)) {
                ShareHelper.saveScanComplete(this, false);
                ShareHelper.saveCleanComplete(this, false);
            }
            // Resets the cooldown entry under key 119 to not shown.
            NotificationCooldown.setShown(this, 119, false);
        }
    }

    /**
     * Only updates the fields and restarts no phase, so new values only take effect where later
     * code reads junkSize or uselessCount.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Collects the installed package names and the DCIM thumbnails folder as paths shown while scanning.
     */
    private List<AppJunkItem> handleBackPress(){
        List<AppJunkItem> allList = new ArrayList<>();
        // GET_META_DATA asks for each app's metadata, but only packageName is read below.
        List<ApplicationInfo> install = CleanActivity.this.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        List<AppJunkItem> filterList = new ArrayList<>(); // 最终筛选得到的

        // One entry per installed package, in the order the package manager returns them.
        for(ApplicationInfo application : install){

            AppJunkItem applicationModel = new AppJunkItem();
            applicationModel.path = application.packageName;
            filterList.add(applicationModel);
        }

        // Appended after all package names, and only when the folder exists.
        File thumbs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        if(thumbs.exists()){
            AppJunkItem applicationModel = new AppJunkItem();
            applicationModel.path = thumbs.getPath();
            filterList.add(applicationModel);
        }

        return filterList;
    }

    /**
     * Sets the bottom bar to a percentage of currentSize over junkSize; the parameter junkSize
     * shadows the field.
     */
    private void updateProgress(long currentSize, long junkSize) {

        int p = 0;
        if(junkSize > 0) {

            // Example: 300 of 1,200 gives 25. The multiply by 100 is done in long, so byte totals
            // near 1.5 GB do not overflow.
            p = (int) (currentSize * 100 / junkSize);
        }else
        {

            // Without a total, the bar is bucketed against 524,288,000 bytes (500 MiB). 500 MiB or
            // more gives 90, a share of 10 percent or less gives 10, 30 percent or less gives 30,
            // and anything else gives its own percentage; for example, 200 MiB gives 40.
            if(currentSize >= 500*1024*1024) // 大于或者等于500M
            {

                p = 90;
            }
            else if(currentSize*100/(500*1024*1024) <= 10)
            {

                p = 10;
            }
            else if(currentSize*100/(500*1024*1024) <= 30)
            {

                p = 30;
            }
            else
            {
                p = (int)(currentSize*100/(500*1024*1024));
            }
        }

        progressBar.setProgress(p);
    }

    /**
     * Plays the completion animation. The broom rises and fades in while the stars spin into
     * place, then the cleaned size fades in and counts up, and finally the complete layout zooms
     * in and the ad follows.
     */
    final void showCleanComplete() {

        boostCompleteLayout.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.GONE);

        // Animate rocket to center
        AnimatorSet translation = new AnimatorSet();
        ObjectAnimator rocketAnimator = ObjectAnimator.ofFloat(rocketImage, "translationY",
                new float[]{rocketTranslation, 0.0F});
        ObjectAnimator rocketAlpha = ObjectAnimator.ofFloat(rocketImage, "alpha", new float[]{0.0f, 1.0f});

        // The first star turns clockwise and the other two turn counter-clockwise.
        AnimatorSet star1Rotate = createRotateAnimator(star1Image, true);
        AnimatorSet star2Rotate = createRotateAnimator(star2Image, false);
        AnimatorSet star3Rotate = createRotateAnimator(star3Image, false);

        translation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                rocketImage.setVisibility(View.VISIBLE);
                star1Image.setVisibility(View.VISIBLE);
                star2Image.setVisibility(View.VISIBLE);
                star3Image.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnimatorSet cleanInfoAnim = new AnimatorSet();
                ObjectAnimator cleanInfoFadeIn = ObjectAnimator.ofFloat(cleanedSizeInfo, "alpha",
                        new float[]{0.0f, 1.0f});
                cleanInfoFadeIn.setDuration(600L);
                cleanInfoFadeIn.setInterpolator(new AccelerateDecelerateInterpolator());

                // A positive total counts up from 0 over 1.5 s; with 945,000,000, progress 40
                // shows 378,000,000. At 0 only the fade plays and the size text is hidden.
                if (junkSize > 0) {
                    cleanedInfoSummary.setText(R.string.cleaned);
                    ValueAnimator numberAnim = new ValueAnimator();
                    numberAnim.setObjectValues(new Object[]{0, 100});
                    numberAnim.setDuration(1500L);
                    numberAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int progress = (Integer) animation.getAnimatedValue();
                            // progress is an int and junkSize is a long, so the product is
                            // computed in long.
                            long size = progress * junkSize / 100;
                            String[] parts = ShareHelper.formatSizeParts(size);
                            ShareHelper.highlightText(CleanActivity.this, cleanedSizeText, 1.0f,
                                    parts[0], parts[0] + parts[1], R.color.white);
                        }
                    });
                    cleanInfoAnim.playTogether(cleanInfoFadeIn, numberAnim);
                } else {
                    cleanInfoAnim.playTogether(new Animator[]{cleanInfoFadeIn});
                }
                cleanInfoAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Until the first count frame, the text shows the full total in the theme
                        // colour; the count frames then rewrite it in white, starting from 0.
                        cleanedSizeInfo.setVisibility(View.VISIBLE);
                        if (junkSize > 0) {
                            String[] parts = ShareHelper.formatSizeParts(junkSize);
                            ShareHelper.highlightText(CleanActivity.this, cleanedSizeText, 1.0f,
                                    parts[0], parts[0] + parts[1],
                                    R.color.theme_color_primary);
                        } else {
                            cleanedSizeText.setVisibility(View.GONE);
                            cleanedInfoSummary.setText(R.string.junk_files_cleaned);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Clean up and transition to ad
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                boostCompleteLayout.setVisibility(View.GONE);

                                rocketImage.clearAnimation();
                                star1Image.clearAnimation();
                                star2Image.clearAnimation();
                                star3Image.clearAnimation();
                                cleanedSizeText.clearAnimation();

                                // Set so the rocket float's end listener does not run the same
                                // transition again; this path does not check the flag itself.
                                rocketDone = true;

                                // With this flag false, showCompleteAd is called as soon as the
                                // zoom ends rather than 400 ms later.
                                final boolean readyForCricket = false;
                                YoYo.AnimationComposer completeAnimBuilder = YoYo.with(Techniques.ZoomIn);
                                completeAnimBuilder.interpolate(new AccelerateDecelerateInterpolator());
                                completeAnimBuilder = completeAnimBuilder.withListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                completeLayout.setVisibility(View.VISIBLE);
                                                scanningLayout.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                if(readyForCricket) {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showCompleteAd();
                                                        }
                                                    }, 400);
                                                } else {
                                                    showCompleteAd();
                                                }

                                            }
                                        });
                                completeAnimBuilder.duration(300L);

                                completeAnimBuilder.playOn(completeLayout);

                                // 设置保存清理完成
                                ShareHelper.saveCleanComplete(CleanActivity.this, true);

                                // Save last scan time
                                ShareHelper.saveLastScanTime(CleanActivity.this, System.currentTimeMillis());

                            }
                        }, 1000);
                    }
                });
                cleanInfoAnim.start();

                // Keep the stars spinning
                startRepeatAnimation(star1Image, R.anim.snow_rotate_anim);
                startRepeatAnimation(star2Image, R.anim.snow_rotate_reverse_anim);
                startRepeatAnimation(star3Image, R.anim.snow_rotate_reverse_anim);

                // Let the rocket float up; if it ends first, move on to the complete layout
                AnimatorSet rocketFloat = new AnimatorSet();
                // A 50 px upward float over 4 s with a linear interpolator, started together with
                // the size animation.
                rocketFloat.playTogether(new Animator[]{ObjectAnimator.ofFloat(rocketImage, "translationY", new float[]{0.0F, -50.0F})});
                rocketFloat.setDuration(4000L);
                rocketFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Only acts if the delayed path has not run yet; unlike that path, this
                        // copy does not save the clean-complete flag or the scan time.
                        if (!rocketDone) {
                            boostCompleteLayout.setVisibility(View.GONE);

                            rocketImage.clearAnimation();
                            star1Image.clearAnimation();
                            star2Image.clearAnimation();
                            star3Image.clearAnimation();
                            cleanedSizeText.clearAnimation();

                            rocketDone = true;

                            final boolean readyForCricket = false;
                            YoYo.AnimationComposer completeAnimBuilder = YoYo.with(Techniques.ZoomIn);
                            completeAnimBuilder.interpolate(new AccelerateDecelerateInterpolator());
                            completeAnimBuilder = completeAnimBuilder.withListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    completeLayout.setVisibility(View.VISIBLE);
                                    scanningLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if(readyForCricket) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showCompleteAd();
                                            }
                                        }, 400);
                                    } else {
                                        showCompleteAd();
                                    }
                                }
                            });
                            completeAnimBuilder.duration(300L);

                            completeAnimBuilder.playOn(completeLayout);
                        }
                    }
                });
                rocketFloat.setInterpolator(new LinearInterpolator());
                rocketFloat.start();
            }
        });

        // All five run together for one second with a quartic ease-out, so the broom and stars
        // slow down as they arrive.
        translation.playTogether(rocketAnimator, rocketAlpha, star1Rotate, star2Rotate, star3Rotate);
        translation.setDuration(1000L);
        translation.setInterpolator(new QuarticEaseOutInterpolator());
        translation.start();
    }

    // Moves the complete layout up and slides the ad view in below it
    private void showCompleteAd() {
        // Builds the ad view only once, even when both completion paths call this method. nativeAd
        // and adResult may still be null here, and then adListener binds an ad that loads later.
        if (nativeAdView == null) {
            nativeAdView = new JunkCleanAdView(this, nativeAd, adResult);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            int maxHeight = nativeAdView.getMaxHeight();
            // Lifts the complete layout by half the screen height, minus half the ad's maximum
            // height, minus half the status bar, all in int division. For example, 1920, 800 and
            // 72 give 960 − 400 − 36 = 524 px up.
            translateAnimator = ObjectAnimator.ofFloat(completeLayout, "translationY", new float[]{0.0F,
                    -(getResources().getDisplayMetrics().heightPixels / 2 - maxHeight / 2
                            - ShareHelper.getStatusBarHeight(this) / 2)});
            translateAnimator.setDuration(500L);
            translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    YoYo.AnimationComposer slideBuilder = YoYo.with(Techniques.SlideInUp);
                    slideBuilder.duration(200L);
                    YoYo.AnimationComposer adAnimBuilder = slideBuilder.withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            nativeAdView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                        }
                    });
                    adAnimBuilder.interpolate(new AccelerateDecelerateInterpolator());
                    adAnimBuilder.playOn(nativeAdView);
                }
            });
            // The lift starts before the view is added. The view is added hidden and only becomes
            // visible when its 200 ms slide-in starts, after the lift ends.
            translateAnimator.start();
            adLayout.addView(nativeAdView, params);
            nativeAdView.setVisibility(View.GONE);
        }
    }

    // create an animator to rotate the star and move in place
    private AnimatorSet createRotateAnimator(View starImage, boolean isClockwise) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(starImage, "rotation", new float[]{0.0F, isClockwise? 360.0F : -360.0F}),
                ObjectAnimator.ofFloat(starImage, "translationY", new float[]{-starTranslation, 0.0F})
        );
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(1000L);
        return animatorSet;
    }

    private void startRepeatAnimation(View view, int animResId) {
        // Does nothing for a null view or a resource id of 0 or less; if loading the animation
        // throws, the exception is swallowed and the view stays still.
        if (view == null || animResId <= 0) return;
        try {
            Animation anim = AnimationUtils.loadAnimation(this, animResId);
            anim.setRepeatCount(Animation.INFINITE);
            view.startAnimation(anim);
        } catch (Exception e) {
        }
    }

    /**
     * Set the scan state: 0=scanning, 1=cleaning
     */
    final void setScanState(int state) {
        // A state other than 0 or 1 changes neither icon nor text, but still hides the timer and
        // restarts the pulse.
        switch (state) {
            case 0: // Scanning
                bottomButtonTagIcon.setImageResource(R.drawable.action_resource_search);
                stopButton.setText(R.string.scanning);
                break;
            case 1: // Cleaning
                bottomButtonTagIcon.setImageResource(R.drawable.ic_clean_on_button);
                stopButton.setText(R.string.cleaning);
                break;
        }
        timeProgressLayout.setVisibility(View.GONE);
        // Pulses the button background; animatorListener clears it when the countdown begins, and
        // onDestroy clears it again.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_fade_out);
        cleanButtonBg.startAnimation(anim);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items and returns true, so the toolbar shows no menu entries.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon arrives as the home id and closes the screen; the call still
        // falls through to the base class.
        if(item.getItemId() == android.R.id.home){
            // 导航到上页
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy(){
        // Stops every animator that may have been created; fields for phases that were never
        // reached are null and are skipped.
        super.onDestroy();

        if(rotateLoading!=null){
            rotateLoading.stop();
        }

        // scanAnimator is null when onCreate went straight to the completion screen.
        if(scanAnimator != null){
            scanAnimator.cancel();
            scanAnimator.removeAllListeners();
        }

        if(cleanAnimator != null){
            cleanAnimator.cancel();
            cleanAnimator.removeAllListeners();
        }
        if(translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator.removeAllListeners();
        }

        if(animatorSet != null){
            animatorSet.cancel();
            animatorSet.removeAllListeners();
        }

        if(timeAnimator != null){
            timeAnimator.cancel();
            timeAnimator.removeAllUpdateListeners();
            timeAnimator.removeAllListeners();
        }
        if(scanLayoutAnimator != null){
            scanLayoutAnimator.cancel();
            scanLayoutAnimator.removeAllListeners();
        }

        if(cleanButtonBg != null){
            cleanButtonBg.clearAnimation();
        }

        // Release ad listener
        if (adManager != null) {
            // Uses the same key as the addListener and loadAd calls in onCreate.
            adManager.removeListener(9, adListener);
            adManager.releaseAd(9);
        }

        // 点击退出，动画没播完的时候设置状态为完成
        if(cleanFinished) {
            ShareHelper.saveScanComplete(this, true);
            ShareHelper.saveCleanComplete(this, true);
        }

        // 取消动画
        if(animations != null) {
            // Row slide-outs from whichever path ran last; each is cancelled first and then loses
            // its listener.
            for (Animation anim : animations) {
                anim.cancel();
                anim.setAnimationListener(null);
            }
        }

        if(listView != null && adapter != null){
            // Clears animations still attached to row views, using the same
            // position-as-child-index rule as the slide-out loops.
            for(int i=0; i<adapter.getCount(); i++){
                View v = listView.getChildAt(i);
                if(v != null){
                    v.clearAnimation();
                }
            }
        }
    }
}
