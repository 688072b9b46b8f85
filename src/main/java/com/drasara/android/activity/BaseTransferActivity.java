/*
 * Drives a transfer progress screen. onCreate reads dimension resources and places the header, the
 * counting view and the file list, which starts pushed down. It shows a ripple only for the side
 * that handleBackPress() reports, and holds a Wi-Fi lock and a partial wake lock until onDestroy.
 * The public animation steps build on each other's end positions: animateRipplesIn slides the
 * ripples apart, showLineLayout grows the line between them, and animateTransferProgress lifts
 * them and slides the list up, then starts the looping file icon through onLineShown.
 * enterFinishState and exitFinishState animate from, and back to, the positions the earlier steps
 * leave. Every animator set started is added to the shared animators list so that cancelAnimations
 * can stop them, and FileAdapter renders the newest-first file list and forwards row actions to
 * the activity's hook methods.
 */
package com.drasara.android.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.common.TransferScreenClosedEvent;
import com.drasara.bean.FileItem;
import com.drasara.util.DialogFactory;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.view.BabushkaText;
import com.drasara.view.BaseDialog;
import com.drasara.view.DrawHookView;
import com.drasara.view.ProgressTextAnimator;
import com.drasara.view.RippleBackground;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base screen showing the progress of a file transfer between sender and receiver.
 */
public abstract class BaseTransferActivity extends BaseActivity implements ObservableScrollViewCallbacks {
    /**
     * Passed to renderText by printTerminalPieces, so lines printed by printTerminalCount get this
     * piece as their callback, while printTerminal passes null instead.
     */
    private ProgressTextAnimator.EllipsisPiece terminalCallback = new ProgressTextAnimator.EllipsisPiece();
    RelativeLayout headerLayout;
    RippleBackground senderRipple;
    RippleBackground receiverRipple;
    LinearLayout finishHeaderLayout;
    View headerCountingView;
    DrawHookView hookView;
    TextView finishInfoTitle;
    TextView finishInfoSummary;
    /**
     * Pixel sizes read once in onCreate. They set the starting translations of the list and the
     * counting view, and animateTransferProgress uses them again to scale the counting view's
     * movement against the list's.
     */
    int headerMinHeight, headerCountingHeight, headerCountingMarginTop, terminalLayoutHeight;
    protected ObservableRecyclerView recyclerView;
    protected FileAdapter adapter;
    /**
     * Created during field initialisation on the main thread, so the runnables posted to it
     * (file-icon restarts and the delayed finish header) run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Holds the latest file-icon loop. Each animateFileIcon call replaces it, and the restart
     * runnable reads this field rather than the set that just ended.
     */
    AnimatorSet fileAnimator;
    View guideTipsLayout;
    private View bottomButtonsLayout;
    private TextView finishButton;
    private TextView continueButton;
    private Toolbar toolbar;
    private TextView senderNameText, receiverNameText;
    private ProgressTextAnimator terminalHelper;
    private BabushkaText terminalText;
    private TextView countSentText, sizeText, unitText;
    private RelativeLayout terminalLayout;
    private RelativeLayout lineLayout;
    private ImageView transferIcon;
    private ImageView senderPortrait, receiverPortrait;
    private LinearLayoutManager layoutManager;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    /**
     * Read from dimension resources in onCreate. Together they place the ripples in
     * alignSenderRipple and alignReceiverRipple, and give the slide distance lineWidth / 2 +
     * fileMargin used by animateRipplesIn and by both finish-state animations.
     */
    private int rippleMaxWidth, rippleRadius, fileMargin, lineWidth;
    private float rippleScale;
    /**
     * Set only by the align methods, on the branch that calls setX, and used as a from or to value
     * of translationX in enterFinishState and exitFinishState; each stays 0 until the matching
     * align call runs.
     */
    private int senderCenterX, receiverCenterX;
    /**
     * Target of the translationX animation that enterFinishState uses to move a centred ripple
     * back, and origin of the one that exitFinishState uses to move it out again.
     */
    private int senderStartX, receiverStartX;
    /**
     * Every animator set started by the animation methods is appended here, and cancelAnimations
     * cancels each non-null entry. Entries are not removed, so the list also keeps sets that have
     * already ended.
     */
    private List<Animator> animators;

    // 0 when this device is the sending side
    protected abstract int handleBackPress();

    /**
     * When false, handleInterrupt builds the confirmation dialog and reports the back, home or
     * Finish action as handled.
     */
    protected abstract boolean isFinished();

    /**
     * Denominator of the unit text. onCreate writes it as (0/N) and updateCountText as
     * (fileCount/N), calling this method again each time.
     */
    protected abstract int getFileCount();

    /**
     * The dimension fields must be read before the header, list and counting translations that use
     * them, and the ripple alignment reads lineWidth, rippleRadius, rippleScale and fileMargin.
     * The result of handleBackPress() picks the title, the tips text, the visibility of the
     * Continue button and which single ripple is shown first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        headerMinHeight = getResources().getDimensionPixelSize(R.dimen.transfer_header_height_min);
        headerCountingHeight = getResources().getDimensionPixelSize(R.dimen.transfer_header_counting_height);
        headerCountingMarginTop = getResources().getDimensionPixelSize(R.dimen.transfer_header_counting_margin_top);
        terminalLayoutHeight = getResources().getDimensionPixelSize(R.dimen.terminal_layout_height);
        animators = new ArrayList<Animator>();
        lineWidth = getResources().getDimensionPixelSize(R.dimen.line_width);
        fileMargin = getResources().getDimensionPixelSize(R.dimen.file_margin);
        rippleRadius = getResources().getDimensionPixelSize(R.dimen.rippleRadius);
        rippleMaxWidth = getResources().getDimensionPixelSize(R.dimen.rippleMaxWidth);
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.ripple_scale, typedValue, true);
        rippleScale = typedValue.getFloat();
        // Both start values are half the screen width minus half of rippleMaxWidth; for example, a
        // screen 1080 px wide with rippleMaxWidth 300 gives 540 - 150 = 390.
        senderStartX = receiverStartX = getResources().getDisplayMetrics().widthPixels / 2 - rippleMaxWidth / 2;
        headerLayout = (RelativeLayout) findViewById(R.id.transfer_header);
        senderRipple = (RippleBackground) findViewById(R.id.sender);
        finishHeaderLayout = (LinearLayout) findViewById(R.id.transfer_finish_header_layout);
        hookView = (DrawHookView) findViewById(R.id.hook_view);
        finishInfoTitle = (TextView) findViewById(R.id.transfer_finish_info_title);
        // handleBackPress() is called again each time in this class rather than cached, so every
        // branch follows the subclass's current return value.
        finishInfoTitle.setText(handleBackPress() == 0 ? R.string.send_files_successfully : R.string.receive_files_successfully);
        finishInfoSummary = (TextView) findViewById(R.id.transfer_finish_info_summary);
        receiverRipple = (RippleBackground) findViewById(R.id.receiver);
        lineLayout = (RelativeLayout) findViewById(R.id.line_layout);
        transferIcon = (ImageView) findViewById(R.id.image_transfer_file);
        senderPortrait = (ImageView) findViewById(R.id.sender_portrait);
        receiverPortrait = (ImageView) findViewById(R.id.receiver_portrait);
        senderNameText = (TextView) findViewById(R.id.sender_name);
        receiverNameText = (TextView) findViewById(R.id.receier_name);
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        // The header fills the screen height minus the terminal strip; for example, 1920 - 300 =
        // 1620 px.
        params.height = getResources().getDisplayMetrics().heightPixels - terminalLayoutHeight;
        headerLayout.setLayoutParams(params);
        headerCountingView = findViewById(R.id.header_counting);
        countSentText = (TextView) findViewById(R.id.header_counting_sent);
        sizeText = (TextView) findViewById(R.id.header_counting_size);
        unitText = (TextView) findViewById(R.id.header_counting_unit);
        terminalText = (BabushkaText) findViewById(R.id.terminal_text);
        terminalLayout = (RelativeLayout) findViewById(R.id.terminal_layout);
        terminalHelper = new ProgressTextAnimator(this, terminalText);
        recyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setScrollViewCallbacks(this);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        if (adapter == null) {
            adapter = new FileAdapter(this);
        }
        recyclerView.setAdapter(adapter);
        // Lowers the list by contentHeight - headerMinHeight - terminalLayoutHeight, for example
        // 1752 - 400 - 300 = 1052 px. animateTransferProgress animates this translation back to 0
        // and scales the counting view's motion against the same starting value.
        ViewHelper.setTranslationY(recyclerView, getContentHeight() - headerMinHeight - terminalLayoutHeight);
        // Places the counting view headerCountingMarginTop plus headerCountingHeight above the
        // header's bottom edge, for example 1620 - 40 - 100 = 1480. animateTransferProgress moves
        // it toward 0 in step with the list.
        ViewHelper.setTranslationY(headerCountingView, headerLayout.getLayoutParams().height - headerCountingMarginTop - headerCountingHeight);
        // Initial text before any updateCountText call, such as MB (0/5) for five files; sizeText
        // keeps its layout value until then.
        unitText.setText("MB" + " (" + 0 + "/" + getFileCount() + ")");
        bottomButtonsLayout = findViewById(R.id.bottom_buttons_layout);
        finishButton = (TextView) findViewById(R.id.btn_finish);
        continueButton = (TextView) findViewById(R.id.btn_continue);
        // Only the 0 branch offers Continue, which calls the onContinueClicked hook.
        continueButton.setVisibility(handleBackPress() == 0 ? View.VISIBLE : View.GONE);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handleInterrupt returns true while the transfer is unfinished, so this button
                // closes the screen directly only once isFinished() holds; before that, the
                // dialog's second listener is what calls finish().
                if (!handleInterrupt()) {
                    finish();
                }
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onContinueClicked();
            }
        });
        guideTipsLayout = findViewById(R.id.transfer_guide_tips_layout);
        TextView tipsText = (TextView) findViewById(R.id.transfer_guide_tips);
        tipsText.setText(handleBackPress() == 0 ? R.string.send_file_guide_tips : R.string.receive_file_guide_tips);
        // If creating or acquiring the lock throws, the error is printed and setup continues. A
        // lock that was never created leaves the field null, which onDestroy checks before
        // releasing.
        try {
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock("WifiLock");
            wifiLock.acquire();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A partial wake lock keeps the CPU running with the screen off for as long as this
        // activity holds it; onDestroy releases it.
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SendFileWakelock");
            wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the local side's ripple is shown at first. In the 0 branch it is filled in as the
        // sender with the user's name and icon, otherwise as the receiver; animateRipplesIn brings
        // in the other ripple later.
        if (handleBackPress() == 0) {
            senderRipple.setVisibility(View.VISIBLE);
            alignSenderRipple(senderRipple);
            senderRipple.startRippleAnimation();
            setSenderInfo(ShareHelper.getUserDisplayName(this), ShareHelper.getDefaultHeadIcon(this));
        } else {
            receiverRipple.setVisibility(View.VISIBLE);
            alignReceiverRipple(receiverRipple);
            receiverRipple.startRippleAnimation();
            setReceiverInfo(ShareHelper.getUserDisplayName(this), ShareHelper.getDefaultHeadIcon(this));
        }
        // Hidden first so the tips stay invisible during the 200 ms start delay. The alpha
        // listener makes them visible only when the fade actually begins, and they rise
        // tipsMarginBottom px to their layout position while fading in over 800 ms.
        guideTipsLayout.setVisibility(View.GONE);
        AnimatorSet guideTipsSet = new AnimatorSet();
        int tipsMarginBottom = getResources().getDimensionPixelSize(R.dimen.transfer_guide_tips_margin_bottom);
        ObjectAnimator layoutAnim = ObjectAnimator.ofFloat(guideTipsLayout,
                "translationY", tipsMarginBottom, 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(guideTipsLayout,
                "alpha", 0, 1);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                guideTipsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }
        });
        guideTipsSet.playTogether(layoutAnim, alphaAnim);
        guideTipsSet.setStartDelay(200);
        guideTipsSet.setDuration(800);
        guideTipsSet.start();
    }

    /**
     * Tears down in this order: the terminal ticker, then the ripples and tracked animator sets
     * through cancelAnimations, then the Wi-Fi and wake locks, and finally the EventBus event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        terminalHelper.stopTicker();
        cancelAnimations();
        if (wifiLock != null) {
            wifiLock.release();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Posts a fresh TransferScreenClosedEvent to EventBus subscribers once this screen is gone.
        EventBus.getDefault().post(new TransferScreenClosedEvent());
    }

    /**
     * Returns true without inflating any items, so the menu stays empty; the toolbar's home button
     * still arrives in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The home button, which is the toolbar navigation icon set in onCreate, follows the same path
     * as the Finish button. Any other item goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                if (!handleInterrupt()) {
                    finish();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Back is consumed only when handleInterrupt returns true; once isFinished() holds, it falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && handleInterrupt()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Kept as a field so that the anonymous listeners built in handleInterrupt can dismiss the
     * dialog they belong to; each call replaces it.
     */
    BaseDialog dialog;

    /**
     * Called from the Finish button, the home item and the Back key. It returns true, telling the
     * caller not to finish, when isFinished() is false. The dialog's first action only dismisses
     * it, and the second dismisses it and calls finish(). With handleBackPress() equal to 0 the
     * message is share_interrupt_confirm_dialog_msg.
     */
    public final boolean handleInterrupt() {
        if (!isFinished()) {
            dialog = DialogFactory.createTextDialog(this, null, getString(handleBackPress() == 0 ? R.string.share_interrupt_confirm_dialog_msg : R.string.share_receive_interrupt_confirm_dialog_msg), R.string.Cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Empty here. showLineLayout calls it when its line animation ends, and subclasses can
     * override it because it is not final.
     */
    public void onRipplesHidden() {
    }

    /**
     * The null checks cover calls made before onCreate has looked up the views. headIcon is turned
     * into a drawable resource through ShareHelper.getHeadIconResId.
     */
    public final void setSenderInfo(String nickName, int headIcon) {
        if (senderNameText != null) {
            senderNameText.setText(nickName);
        }
        if (senderPortrait != null) {
            senderPortrait.setImageResource(ShareHelper.getHeadIconResId(this, headIcon));
        }
    }

    /**
     * Same as setSenderInfo, applied to the receiver's name and portrait views.
     */
    public final void setReceiverInfo(String nickName, int headIcon) {
        if (receiverNameText != null) {
            receiverNameText.setText(nickName);
        }
        if (receiverPortrait != null) {
            receiverPortrait.setImageResource(ShareHelper.getHeadIconResId(this, headIcon));
        }
    }

    /**
     * A fileCount below 2, including 0, uses the single-file string with only the formatted size.
     * Two or more also pass the count, so 3 files give the multiple-files string with the size and
     * 3. Nothing happens before finishInfoSummary has been found.
     */
    public final void showSummary(int fileCount, long fileSize) {
        if (finishInfoSummary != null) {
            if (fileCount < 2) {
                finishInfoSummary.setText(getString(R.string.send_one_file_detail_info, ShareHelper.formatFileSize(fileSize)));
            } else {
                finishInfoSummary.setText(getString(R.string.send_multiple_files_detail_info, ShareHelper.formatFileSize(fileSize), fileCount));
            }
        }
    }

    /**
     * Picks the largest binary unit that range reaches, divides by it, rounds through
     * ShareHelper.roundToOneDecimal and splits the result: the number goes to sizeText, and the
     * unit plus (fileCount/getFileCount()) goes to unitText. The thresholds are inclusive, so
     * exactly 1024 bytes shows in KB.
     */
    protected final void updateCountText(final long range, final int fileCount) {
        StringBuffer sb = new StringBuffer();
        String[] args = new String[2];
        // For example, 1572864 bytes is at least 1048576 but below 1073741824, so it takes the MB
        // branch with a size of 1.5 before rounding. 1536 bytes gives 1.5 in KB, and 900 bytes
        // shows as 900 with unit B.
        if (range >= 1024 * 1024 * 1024) {
            double size = (double) range / (1024 * 1024 * 1024);
            args[0] = String.valueOf(ShareHelper.roundToOneDecimal(size));
            args[1] = "GB";
        } else if (range >= 1024 * 1024) {
            double size = (double) range / (1024 * 1024);
            args[0] = String.valueOf(ShareHelper.roundToOneDecimal(size));
            args[1] = "MB";
        } else if (range >= 1024) {
            double size = (double) range / 1024;
            args[0] = String.valueOf(ShareHelper.roundToOneDecimal(size));
            args[1] = "KB";
        } else {
            args[0] = String.valueOf(range);
            args[1] = "B";
        }
        sizeText.setText(args[0]);
        // With fileCount 3 and getFileCount() returning 10, the MB case reads MB (3/10).
        sb.append(args[1]).append(" (").append(fileCount).append("/").append(getFileCount()).append(")");
        unitText.setText(sb.toString());
    }

    /**
     * Stops both ripples, cancels every set recorded in animators and clears the view animations
     * on the finish texts. Any exception is swallowed so that onDestroy and enterFinishState carry
     * on. A cancelled set also fires its end listeners, so end hooks such as onRipplesHidden and
     * onLineShown can run from here.
     */
    private void cancelAnimations() {
        try {
            if (senderRipple != null) {
                senderRipple.stopRippleAnimation();
            }
            if (receiverRipple != null) {
                receiverRipple.stopRippleAnimation();
            }
            for (Animator animator : animators) {
                if (animator != null) {
                    animator.cancel();
                }
            }
            if (finishInfoSummary != null && finishInfoSummary.getAnimation() != null) {
                finishInfoSummary.clearAnimation();
            }
            if (finishInfoTitle != null && finishInfoTitle.getAnimation() != null) {
                finishInfoTitle.clearAnimation();
            }
        } catch (Exception e) {
        }
    }

    /**
     * These scroll callbacks are final and empty, so scrolling the list moves no other view in
     * this class or its subclasses.
     */
    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public final void onDownMotionEvent() {
    }

    @Override
    public final void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Screen height minus the theme's actionBarSize; for example, 1920 - 168 = 1752 px. A missing
     * attribute falls back to 0, and the TypedArray is recycled after the read.
     */
    private int getContentHeight() {
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
        int contentTop = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return getResources().getDisplayMetrics().heightPixels - contentTop;
    }

    /**
     * In the 0 branch the sender ripple is centred by a layout rule. Otherwise it is placed left
     * of centre with setX, by half the line, the scaled ripple radius and fileMargin, and the
     * value is kept in senderCenterX for the finish animations.
     */
    private void alignSenderRipple(RippleBackground ripple) {
        if (handleBackPress() == 0) {
            RelativeLayout.LayoutParams rippleParam = (RelativeLayout.LayoutParams) ripple.getLayoutParams();
            rippleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            ripple.setLayoutParams(rippleParam);
        } else {
            // For example, width 1080, lineWidth 200, rippleRadius 60, rippleScale 2.0 and
            // fileMargin 20 give 540 - (100 + 120 + 20) = 300.
            senderCenterX = getResources().getDisplayMetrics().widthPixels / 2 - (lineWidth / 2 + (int) (rippleRadius * rippleScale) + fileMargin);
            ripple.setX(senderCenterX);
        }
    }

    /**
     * Mirror of alignSenderRipple. Outside the 0 branch the ripple is centred. In the 0 branch it
     * is placed right of centre with setX, using rippleScale - 2.0 in place of rippleScale, and
     * the result is kept in receiverCenterX.
     */
    private void alignReceiverRipple(RippleBackground ripple) {
        if (handleBackPress() == 0) {
            // For example, width 1080, lineWidth 200, rippleRadius 60, rippleScale 3.0 and
            // fileMargin 20 give 540 + 100 - (60 + 20) = 560; at rippleScale 2.0 the radius term
            // drops to 0.
            receiverCenterX = getResources().getDisplayMetrics().widthPixels / 2 + lineWidth / 2 - ((int) (rippleRadius * (rippleScale - 2.0f)) + fileMargin);
            ripple.setX(receiverCenterX);
        } else {
            RelativeLayout.LayoutParams rippleParam = (RelativeLayout.LayoutParams) ripple.getLayoutParams();
            rippleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            ripple.setLayoutParams(rippleParam);
        }
    }

    /**
     * Empty here. The Continue button calls it, and that button is visible only in the 0 branch.
     */
    public void onContinueClicked() {
    }

    /**
     * Row-tap hook from FileAdapter; position is the adapter position at the time the row was
     * bound.
     */
    public void onFileOpened(final FileItem item, final int position) {
    }

    /**
     * Action-icon hook from FileAdapter for rows whose item.state is not 1.
     */
    public void onFileCancelled(final FileItem item, final int position) {
    }

    /**
     * Action-icon hook from FileAdapter for rows whose item.state is 1.
     */
    public void onFileDeleted(final FileItem item, final int position) {
    }

    /**
     * Runs when the vertical move in animateTransferProgress ends, and starts the file-icon loop.
     * A subclass that overrides it has to call super to keep the loop.
     */
    public void onLineShown() {
        animateFileIcon();
    }

    /**
     * Empty here. enterFinishState calls it after the hook completes and the finish texts start
     * scaling up, delayed by the home_list_anim_time integer resource.
     */
    public void onHookShown() {
    }

    // Loops the file icon along the line: grow, move, shrink, then start over
    private void animateFileIcon() {
        try {
            // The icon is made visible on the first run; later runs leave its visibility alone.
            if (transferIcon.getVisibility() == View.GONE) {
                transferIcon.setVisibility(View.VISIBLE);
            }
            fileAnimator = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<Animator>();
            AnimatorSet scaleUpSet = new AnimatorSet();
            List<Animator> scaleUpAnimatorList = new ArrayList<Animator>();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(transferIcon, "ScaleX", 0, 1);
            scaleXAnimator.setDuration(300);
            scaleUpAnimatorList.add(scaleXAnimator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(transferIcon, "ScaleY", 0, 1);
            scaleYAnimator.setDuration(300);
            scaleUpAnimatorList.add(scaleYAnimator);
            scaleUpSet.playTogether(scaleUpAnimatorList);
            animatorList.add(scaleUpSet);
            // The icon travels lineWidth - fileMargin / 2 pixels, eased in and out over 800 ms;
            // with lineWidth 200 and fileMargin 20 that is 190 px.
            ObjectAnimator transAnimator = ObjectAnimator.ofFloat(transferIcon, "translationX", 0, lineWidth - fileMargin / 2);
            transAnimator.setDuration(800);
            transAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorList.add(transAnimator);
            AnimatorSet scaleDownSet = new AnimatorSet();
            List<Animator> scaleDownAnimatorList = new ArrayList<Animator>();
            ObjectAnimator scaleXAnimatorDown = ObjectAnimator.ofFloat(transferIcon, "ScaleX", 1, 0);
            scaleXAnimatorDown.setDuration(300);
            scaleDownAnimatorList.add(scaleXAnimatorDown);
            ObjectAnimator scaleYAnimatorDown = ObjectAnimator.ofFloat(transferIcon, "ScaleY", 1, 0);
            scaleYAnimatorDown.setDuration(300);
            scaleDownAnimatorList.add(scaleYAnimatorDown);
            scaleDownSet.playTogether(scaleDownAnimatorList);
            animatorList.add(scaleDownSet);
            // The steps run in order: grow for 300 ms, move for 800 ms, then shrink for 300 ms.
            // One pass therefore takes 1400 ms before the end listener considers a restart.
            fileAnimator.playSequentially(animatorList);
            animators.add(fileAnimator);
            fileAnimator.addListener(new AnimatorListenerAdapter() {
                // Per-set flag: each animateFileIcon call creates a new listener, so cancelling
                // one set does not affect a later one.
                boolean cancelled;

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // A cancel ends the set too: the loop stops (finish state, closing screen).
                    if (cancelled) return;
                    // The restart is posted rather than run inside the end callback, so start()
                    // runs on a later turn of the main looper. The isRunning check skips it if the
                    // current fileAnimator is already running again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!fileAnimator.isRunning()) {
                                // Puts the icon back at x = 0 so that the next pass starts from
                                // the beginning of the line.
                                transferIcon.setX(0);
                                fileAnimator.start();
                            }
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }
            });
            fileAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Newest items go to position 0 of the LinkedList. notifyItemInserted(0) animates just that
     * row, and the smooth scroll brings the top of the list into view.
     */
    public final void addFileItem(FileItem item) {
        adapter.items.addFirst(item);
        adapter.notifyItemInserted(0);
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    /**
     * Rebinds every row from the current item fields, for example after currentSize or state has
     * changed in place.
     */
    public final void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the formatted string around the last occurrence of formatKey into three pieces: the
     * text before it in terminal_default, formatKey in terminal_blue, and the text after it in
     * terminal_default. For example, if the resource formats to Sending a.jpg now with key a.jpg,
     * the index is 8 and the pieces are "Sending ", "a.jpg" and " now".
     */
    public final void printTerminal(int strRes, String formatKey) {
        String value;
        int formatKeyIndex;
        // An empty or null key uses the resource unformatted. With index 0 and an empty key, the
        // first two pieces are empty and the whole text becomes the third piece.
        if (TextUtils.isEmpty(formatKey)) {
            formatKey = "";
            value = getString(strRes);
            formatKeyIndex = 0;
        } else {
            value = getString(strRes, formatKey);
            formatKeyIndex = value.lastIndexOf(formatKey);
        }
        ProgressTextAnimator.TextPiece piece1 = new ProgressTextAnimator.TextPiece(value.substring(0, formatKeyIndex), R.color.terminal_default);
        ProgressTextAnimator.TextPiece piece2 = new ProgressTextAnimator.TextPiece(formatKey, R.color.terminal_blue);
        String fileButTwo = value.substring(formatKeyIndex + formatKey.length(), value.length());
        ProgressTextAnimator.TextPiece piece3 = new ProgressTextAnimator.TextPiece(fileButTwo, R.color.terminal_default);
        ProgressTextAnimator.TextPieces pieces = new ProgressTextAnimator.TextPieces(piece1, piece2, piece3);
        // Passes null where printTerminalPieces passes terminalCallback.
        terminalHelper.renderText(pieces, null);
    }

    /**
     * Like printTerminal, but builds up to four pieces by inserting a count piece between the
     * prefix and the blue key. It always formats the resource with the key, which is an empty
     * string when null, and renders through printTerminalPieces.
     */
    public final void printTerminalCount(int strRes, String formatKey, int count) {
        if (formatKey == null) {
            formatKey = "";
        }
        String value = getString(strRes, formatKey);
        int formatKeyIndex = 0;
        if (!formatKey.equals("")) {
            formatKeyIndex = value.lastIndexOf(formatKey);
            // When the key is absent, lastIndexOf returns -1, and the second check clamps that to
            // 0.
            if (formatKeyIndex > value.length()) {
                formatKeyIndex = value.length();
            }
            if (formatKeyIndex < 0) {
                formatKeyIndex = 0;
            }
        }
        ProgressTextAnimator.TextPiece piece1 = new ProgressTextAnimator.TextPiece(value.substring(0, formatKeyIndex), R.color.terminal_default);
        ProgressTextAnimator.TextPiece piece2 = null;
        // Positive counts get their own piece; a count of 0 leaves it out, and the three-piece
        // form is rendered below.
        if (count > 0) {
            piece2 = new ProgressTextAnimator.TextPiece(count);
        }
        ProgressTextAnimator.TextPiece piece3 = new ProgressTextAnimator.TextPiece(formatKey, R.color.terminal_blue);
        // Every … character is removed from the trailing text, so " done…" becomes " done".
        String fileButTwo = value.substring(formatKeyIndex + formatKey.length(), value.length()).replace("…", "");
        ProgressTextAnimator.TextPiece piece4 = new ProgressTextAnimator.TextPiece(fileButTwo, R.color.terminal_default);
        if (count == 0) {
            printTerminalPieces(new ProgressTextAnimator.TextPieces(piece1, piece3, piece4));
        } else {
            printTerminalPieces(new ProgressTextAnimator.TextPieces(piece1, piece2, piece3, piece4));
        }
    }

    /**
     * Renders with terminalCallback attached; printTerminalCount is its only caller in this class.
     */
    private void printTerminalPieces(ProgressTextAnimator.TextPieces textPieces) {
        terminalHelper.renderText(textPieces, terminalCallback);
    }

    /**
     * Stops the ticker first so the text stops animating, then inserts a status-complete image
     * piece and re-renders.
     */
    public final void showCompleteIcon() {
        terminalHelper.stopTicker();
        BabushkaText.Piece.PieceBuilder builder1 = new BabushkaText.Piece.PieceBuilder(R.drawable.ic_status_complete);
        // The icon size is 12 scaled by the helper's density and truncated to an int, for example
        // 36 px at density 3.0.
        builder1.size = Float.valueOf(12 * terminalHelper.density).intValue();
        BabushkaText.Piece p3 = builder1.build();
        // Inserted at index size - 1, that is before the current last piece; with 4 pieces it goes
        // at index 3 and the old fourth piece follows it.
        terminalHelper.textView.insertPiece(terminalHelper.textView.getPiecesSize() - 1, p3);
        terminalHelper.textView.render();
    }

    /**
     * The two branches mirror each other. The already visible local ripple slides sideways by
     * lineWidth / 2 + fileMargin, while the other ripple is aligned, shown, starts rippling and
     * grows from scale 0 to 1, all together over 700 ms. The set goes into animators so that later
     * cancels reach it.
     */
    public final void animateRipplesIn() {
        RippleBackground sender = senderRipple;
        RippleBackground receiver = receiverRipple;
        try {
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<Animator>();
            if (handleBackPress() == 0) {
                // Negative, so the sender moves left. With lineWidth 200 and fileMargin 20 it ends
                // at translationX -120, which is the start value enterFinishState uses.
                ObjectAnimator senderAnim = ObjectAnimator.ofFloat(sender, "translationX", 0, -lineWidth / 2 - fileMargin);
                senderAnim.setDuration(700);
                animatorList.add(senderAnim);
                // Positioned before being made visible, so receiverCenterX is set by the time
                // enterFinishState reads it.
                alignReceiverRipple(receiver);
                receiver.setVisibility(View.VISIBLE);
                receiver.startRippleAnimation();
                ObjectAnimator receiverAnimX = ObjectAnimator.ofFloat(receiver, "ScaleX", 0, 1);
                receiverAnimX.setDuration(700);
                animatorList.add(receiverAnimX);
                ObjectAnimator receiverAnimY = ObjectAnimator.ofFloat(receiver, "ScaleY", 0, 1);
                receiverAnimY.setDuration(700);
                animatorList.add(receiverAnimY);
            } else {
                ObjectAnimator senderAnim = ObjectAnimator.ofFloat(receiver, "translationX", 0, lineWidth / 2 + fileMargin);
                senderAnim.setDuration(700);
                animatorList.add(senderAnim);
                alignSenderRipple(sender);
                sender.setVisibility(View.VISIBLE);
                sender.startRippleAnimation();
                ObjectAnimator senderAnimX = ObjectAnimator.ofFloat(sender, "ScaleX", 0, 1);
                senderAnimX.setDuration(700);
                animatorList.add(senderAnimX);
                ObjectAnimator senderAnimY = ObjectAnimator.ofFloat(sender, "ScaleY", 0, 1);
                senderAnimY.setDuration(700);
                animatorList.add(senderAnimY);
            }
            animatorSet.playTogether(animatorList);
            animators.add(animatorSet);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grows the line between the ripples from scale 0 to 1 over 500 ms with ease-in-out. Both
     * ripples stop rippling when it starts, and onRipplesHidden runs when it ends.
     */
    public final void showLineLayout() {
        try {
            AnimatorSet set = new AnimatorSet();
            List<Animator> animators1 = new ArrayList<Animator>();
            lineLayout.setVisibility(View.VISIBLE);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(lineLayout, "ScaleX", 0, 1);
            animator1.setDuration(500);
            animators1.add(animator1);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(lineLayout, "ScaleY", 0, 1);
            animator2.setDuration(500);
            animators1.add(animator2);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    senderRipple.stopRippleAnimation();
                    receiverRipple.stopRippleAnimation();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Also reached when cancelAnimations cancels this set, because a cancelled set
                    // reports its end as well.
                    onRipplesHidden();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            set.playTogether(animators1);
            animators.add(set);
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifts the ripples and the line while sliding the list up, all over 600 ms, then hands over
     * to onLineShown. The list uses a ValueAnimator so that the counting view can follow it on
     * each frame; each of the three related views gets one translationY animator.
     */
    public final void animateTransferProgress() {
        // Moves the sender's top from getY() to half of headerMinHeight - headerCountingHeight,
        // minus half the ripple's height. For example, getY 800, headerMinHeight 400,
        // headerCountingHeight 100 and height 200 give a target of 150 - 100 = 50, so the shift is
        // -750; the receiver and the line get the same shift.
        long rippleTransY = -Float.valueOf(senderRipple.getY() - ((headerMinHeight - headerCountingHeight) / 2 - senderRipple.getHeight() / 2)).intValue();
        final View[]  relatedViews = new View[] { senderRipple, receiverRipple, lineLayout };
        recyclerView.setVisibility(View.VISIBLE);
        headerCountingView.setVisibility(View.VISIBLE);
        // Skipped if the list is already at 0, for example after a previous call has completed;
        // the ripples still move.
        if (ViewHelper.getTranslationY(recyclerView) != 0.0f) {
            ValueAnimator listAnim = ValueAnimator.ofFloat(ViewHelper.getTranslationY(recyclerView), 0.0f).setDuration(600);
            listAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float val = (Float) animator.getAnimatedValue();
                    ViewHelper.setTranslationY(recyclerView, val);
                    // The value goes negative only when the starting translation was negative,
                    // meaning the content height was smaller than headerMinHeight +
                    // terminalLayoutHeight. The list height is then set to the content height plus
                    // that amount, so -50 gives contentHeight + 50.
                    if (val < 0) {
                        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                        params.height = (int) (-val) + getContentHeight();
                        recyclerView.requestLayout();
                    }
                    // Move the counting header in proportion to the list position
                    float offset = val * 100 / (getContentHeight() - headerMinHeight - terminalLayoutHeight) / 100 * (headerLayout.getHeight() - headerCountingHeight - headerCountingMarginTop);
                    // The ratio of val to the starting translation runs from 1 to 0 and scales the
                    // counting view's travel. For example, a starting translation of 1000, val
                    // 500, header height 1620, counting height 100 and margin 40 give 0.5 * 1480 =
                    // 740.
                    ViewHelper.setTranslationY(headerCountingView, offset);
                }
            });
            listAnim.start();
        }
        try {
            AnimatorSet allAnimators = new AnimatorSet();
            List<Animator> animators1 = new ArrayList<Animator>();
            // Each related view animates translationY from 0, so a repeated call starts them again
            // from their layout positions.
            for (int i = 0; i < relatedViews.length; i++) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(relatedViews[i], "translationY", 0, rippleTransY);
                animator.setDuration(600);
                animators1.add(animator);
            }
            allAnimators.playTogether(animators1);
            animators.add(allAnimators);
            allAnimators.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Reached after the 600 ms move, and also when cancelAnimations cancels this
                    // set.
                    onLineShown();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            allAnimators.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the counting view and cancels all tracked animations, then plays two stages in order.
     * First the ripples slide back to their start positions while the line collapses; then both
     * ripples fade and shrink to nothing. 300 ms later the finish header appears and the hook
     * redraws, and its completion reveals the title and summary and later calls onHookShown.
     */
    public final void enterFinishState() {
        headerCountingView.setVisibility(View.GONE);
        // Cancelling first stops the file-icon loop, whose cancelled flag keeps it from posting a
        // restart.
        cancelAnimations();
        final RippleBackground sender = senderRipple;
        final RippleBackground receiver = receiverRipple;
        final RelativeLayout line = lineLayout;
        try {
            AnimatorSet set = new AnimatorSet();
            List<Animator> animators1 = new ArrayList<Animator>();
            AnimatorSet moveRipplesSet = new AnimatorSet();
            List<Animator> moveRippleAnims = new ArrayList<Animator>();
            // Each branch reverses what animateRipplesIn and the align methods did. The side that
            // slid by lineWidth / 2 + fileMargin returns to 0, and the side placed at its centre X
            // animates from that value to the shared start X.
            if (handleBackPress() == 0) {
                ObjectAnimator senderAnim = ObjectAnimator.ofFloat(sender, "translationX", -lineWidth / 2 - fileMargin, 0);
                senderAnim.setDuration(300);
                moveRippleAnims.add(senderAnim);
                ObjectAnimator receiverAnim = ObjectAnimator.ofFloat(receiver, "translationX", receiverCenterX, receiverStartX);
                receiverAnim.setDuration(300);
                moveRippleAnims.add(receiverAnim);
            } else {
                ObjectAnimator senderAnim = ObjectAnimator.ofFloat(sender, "translationX", senderCenterX, senderStartX);
                senderAnim.setDuration(300);
                moveRippleAnims.add(senderAnim);
                ObjectAnimator receiverAnim = ObjectAnimator.ofFloat(receiver, "translationX", lineWidth / 2 + fileMargin, 0);
                receiverAnim.setDuration(300);
                moveRippleAnims.add(receiverAnim);
            }
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(line, "ScaleX", 1, 0);
            anim1.setDuration(300);
            moveRippleAnims.add(anim1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(line, "ScaleY", 1, 0);
            anim2.setDuration(300);
            moveRippleAnims.add(anim2);
            moveRipplesSet.playTogether(moveRippleAnims);
            animators1.add(moveRipplesSet);
            AnimatorSet hideViewSet = new AnimatorSet();
            List<Animator> hideAnims = new ArrayList<Animator>();
            ObjectAnimator senderAlpha = ObjectAnimator.ofFloat(sender, "Alpha", 1, 0);
            senderAlpha.setDuration(300);
            hideAnims.add(senderAlpha);
            ObjectAnimator senderAnim1 = ObjectAnimator.ofFloat(sender, "ScaleX", 1, 0);
            senderAnim1.setDuration(300);
            hideAnims.add(senderAnim1);
            ObjectAnimator senderAnim2 = ObjectAnimator.ofFloat(sender, "ScaleY", 1, 0);
            senderAnim2.setDuration(300);
            hideAnims.add(senderAnim2);
            ObjectAnimator receiverAlpha = ObjectAnimator.ofFloat(receiver, "Alpha", 1, 0);
            receiverAlpha.setDuration(300);
            hideAnims.add(receiverAlpha);
            ObjectAnimator receiverAnim1 = ObjectAnimator.ofFloat(receiver, "ScaleX", 1, 0);
            receiverAnim1.setDuration(300);
            hideAnims.add(receiverAnim1);
            ObjectAnimator receiverAnim2 = ObjectAnimator.ofFloat(receiver, "ScaleY", 1, 0);
            receiverAnim2.setDuration(300);
            hideAnims.add(receiverAnim2);
            hideViewSet.playTogether(hideAnims);
            animators1.add(hideViewSet);
            // Sequential, with the interpolator set on the whole set, so each 300 ms stage eases
            // in and out and the whole move lasts 600 ms.
            set.playSequentially(animators1);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // The finish header appears 300 ms after the ripples are gone. Exceptions
                        // inside are swallowed so that they do not propagate out of the animation
                        // callback.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    finishHeaderLayout.setVisibility(View.VISIBLE);
                                    // The completion listener is registered before the hook fields
                                    // are reset and the view is invalidated below.
                                    hookView.setOnAnimationListner(new DrawHookView.OnHookAnimationListener() {

                                        @Override
                                        public void onHookComplete() {
                                            finishInfoTitle.setVisibility(View.VISIBLE);
                                            finishInfoSummary.setVisibility(View.VISIBLE);
                                            finishInfoTitle.startAnimation(AnimationUtils.loadAnimation(
                                                    BaseTransferActivity.this, R.anim.anim_scale_up));
                                            finishInfoSummary.startAnimation(AnimationUtils.loadAnimation(
                                                    BaseTransferActivity.this, R.anim.anim_scale_up));
                                            // onHookShown waits for the home_list_anim_time
                                            // integer resource after the scale-up animations
                                            // start.
                                            finishInfoSummary.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onHookShown();
                                                }
                                            }, getResources().getInteger(R.integer.home_list_anim_time));
                                        }
                                    });
                                    // Reset the hook drawing so it animates from the start
                                    hookView.stage = 0;
                                    hookView.progress1 = 0.0F;
                                    hookView.progress2 = 0.0F;
                                    hookView.progress3 = 0.0F;
                                    hookView.progress4 = 0.0F;
                                    hookView.invalidate();
                                } catch (Exception e) {
                                }
                            }
                        }, 300);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            animators.add(set);
            set.start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Shown straight away, while the animations above are still playing, not after they end.
        bottomButtonsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses enterFinishState. It hides the buttons and the finish header and shows the counting
     * view again. It then slides the ripples back out while the line regrows, fades and grows the
     * ripples back in, and restarts the file-icon loop when done.
     */
    public final void exitFinishState() {
        bottomButtonsLayout.setVisibility(View.GONE);
        headerCountingView.setVisibility(View.VISIBLE);
        finishHeaderLayout.setVisibility(View.GONE);
        final RippleBackground sender = senderRipple;
        final RippleBackground receiver = receiverRipple;
        final RelativeLayout line = lineLayout;
        try {
            AnimatorSet set = new AnimatorSet();
            List<Animator> animators1 = new ArrayList<Animator>();
            AnimatorSet moveRipplesSet = new AnimatorSet();
            List<Animator> moveRippleAnims = new ArrayList<Animator>();
            // Uses the same values as enterFinishState with from and to swapped, so the ripples
            // end where animateRipplesIn and the align methods left them.
            if (handleBackPress() == 0) {
                ObjectAnimator senderAnim = ObjectAnimator.ofFloat(sender, "translationX", 0, -lineWidth / 2 - fileMargin);
                senderAnim.setDuration(300);
                moveRippleAnims.add(senderAnim);
                ObjectAnimator receiverAnim = ObjectAnimator.ofFloat(receiver, "translationX", receiverStartX, receiverCenterX);
                receiverAnim.setDuration(300);
                moveRippleAnims.add(receiverAnim);
            } else {
                ObjectAnimator senderAnim = ObjectAnimator.ofFloat(sender, "translationX", senderStartX, senderCenterX);
                senderAnim.setDuration(300);
                moveRippleAnims.add(senderAnim);
                ObjectAnimator receiverAnim = ObjectAnimator.ofFloat(receiver, "translationX", 0, lineWidth / 2 + fileMargin);
                receiverAnim.setDuration(300);
                moveRippleAnims.add(receiverAnim);
            }
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(line, "ScaleX", 0, 1);
            anim1.setDuration(300);
            moveRippleAnims.add(anim1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(line, "ScaleY", 0, 1);
            anim2.setDuration(300);
            moveRippleAnims.add(anim2);
            moveRipplesSet.playTogether(moveRippleAnims);
            animators1.add(moveRipplesSet);
            AnimatorSet hideViewSet = new AnimatorSet();
            List<Animator> hideAnims = new ArrayList<Animator>();
            ObjectAnimator senderAlpha = ObjectAnimator.ofFloat(sender, "Alpha", 0, 1);
            senderAlpha.setDuration(300);
            hideAnims.add(senderAlpha);
            ObjectAnimator senderAnim1 = ObjectAnimator.ofFloat(sender, "ScaleX", 0, 1);
            senderAnim1.setDuration(300);
            hideAnims.add(senderAnim1);
            ObjectAnimator senderAnim2 = ObjectAnimator.ofFloat(sender, "ScaleY", 0, 1);
            senderAnim2.setDuration(300);
            hideAnims.add(senderAnim2);
            ObjectAnimator receiverAlpha = ObjectAnimator.ofFloat(receiver, "Alpha", 0, 1);
            receiverAlpha.setDuration(300);
            hideAnims.add(receiverAlpha);
            ObjectAnimator receiverAnim1 = ObjectAnimator.ofFloat(receiver, "ScaleX", 0, 1);
            receiverAnim1.setDuration(300);
            hideAnims.add(receiverAnim1);
            ObjectAnimator receiverAnim2 = ObjectAnimator.ofFloat(receiver, "ScaleY", 0, 1);
            receiverAnim2.setDuration(300);
            hideAnims.add(receiverAnim2);
            hideViewSet.playTogether(hideAnims);
            animators1.add(hideViewSet);
            set.playSequentially(animators1);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Builds and starts a fresh file-icon set, replacing fileAnimator.
                    animateFileIcon();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            animators.add(set);
            set.start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adapter over a LinkedList of FileItem, newest first. The activity reference supplies the
     * Context for inflation and image loading, the handleBackPress() value, and the hooks that row
     * clicks call.
     */
    public static final class FileAdapter extends RecyclerView.Adapter {
        /**
         * Changed directly by the activity's addFileItem, which pairs the change with
         * notifyItemInserted.
         */
        LinkedList<FileItem> items;
        BaseTransferActivity activity;
        private LayoutInflater inflater;

        /**
         * Caches the row views once per inflation, so onBindViewHolder does no findViewById
         * lookups.
         */
        static final class FileViewHolder extends RecyclerView.ViewHolder {
            Context context;
            View      itemView;
            TextView     titleText;
            TextView     sizeText;
            ProgressBar  progressBar;
            ImageView    iconView;
            View         actionGroup;
            ImageView    actionIcon;

            public FileViewHolder(Context context, View itemView) {
                super(itemView);
                this.context = context;
                this.itemView = itemView;
                this.titleText = (TextView) itemView.findViewById(R.id.file_title);
                this.sizeText = (TextView) itemView.findViewById(R.id.file_size);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                this.iconView = (ImageView) itemView.findViewById(R.id.icon);
                this.actionGroup = itemView.findViewById(R.id.action_group);
                this.actionIcon = (ImageView) itemView.findViewById(R.id.ic_action);
            }
        }

        /**
         * The LayoutInflater is taken once from the activity and reused for every row.
         */
        public FileAdapter(BaseTransferActivity activity) {
            items = new LinkedList<FileItem>();
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the row itself; viewGroup
            // still supplies the layout params.
            return new FileViewHolder(activity, inflater.inflate(R.layout.transfer_list_item, viewGroup, false));
        }

        /**
         * Fills one row from the item at position: the title, a size line, an icon chosen by
         * item.type, a progress percentage, and whether the progress bar or the action icon is
         * shown. The click listeners are replaced on each bind, so they carry the item bound most
         * recently.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final FileViewHolder fileViewHolder = (FileViewHolder) holder;
            final FileItem       item = items.get(position);
            fileViewHolder.titleText.setText(item.name);
            // Shows both sizes in MB with one decimal, using the default locale; for example,
            // 524288 of 2097152 bytes reads 0.5MB/2.0MB.
            fileViewHolder.sizeText.setText(String.format("%.1fMB/%.1fMB", item.currentSize / (float) (1024 * 1024),
                    item.totalSize / (float) (1024 * 1024)));
            final BaseTransferActivity activity = this.activity;
            final ImageView iconView = fileViewHolder.iconView;
            if ((item != null) && (iconView != null)) {
                if (item.type == 1) {
                    if (activity.getPackageName().equalsIgnoreCase(item.packageName)) {
                        iconView.setImageResource(R.mipmap.ic_launcher);
                    } else {
                        if (!TextUtils.isEmpty(item.path)) {
                            ImageLoader.getInstance().displayImage("apk://" + item.path, iconView);
                        } else {
                            iconView.setImageResource(R.drawable.app_icon_default);
                        }
                    }
                } else if (item.type == 2) {
                    if (!TextUtils.isEmpty(item.path)) {
                        ImageLoader.getInstance().displayImage("file://" + item.path, iconView,
                                ImageOptions.createIconOptions(R.drawable.img_icon,
                                        R.drawable.img_icon, R.drawable.img_icon));
                    } else {
                        iconView.setImageResource(R.drawable.img_icon);
                    }
                } else if (item.type == 3) {
                    iconView.setImageResource(R.drawable.audio_icon);
                } else if (item.type == 4) {
                    if (!TextUtils.isEmpty(item.path)) {
                        ImageLoader.getInstance().displayImage("file://" + item.path, iconView,
                                ImageOptions.createPlainOptions(R.drawable.video_icon,
                                        R.drawable.video_icon, R.drawable.video_icon));
                    } else {
                        iconView.setImageResource(R.drawable.video_icon);
                    }
                } else {
                    iconView.setImageResource(R.drawable.file_other_type_icon);
                }
            }
            // Decides below whether finished rows show their action icon, which happens only when
            // this value is not 0.
            int receiveState = activity.handleBackPress();
            int progress = 0;
            // Guarded so a zero item.totalSize never divides. The product is a long, for example 524288 *
            // 100 / 2097152 = 25.
            if (item.totalSize > 0)
                progress = Long.valueOf(item.currentSize * 100 / item.totalSize).intValue();
            fileViewHolder.progressBar.setProgress(progress);
            // Checked before item.state == 2 and item.cancelled, so a row that qualifies here shows the
            // overflow action even if those are also set.
            if (item.state == 1 || item.currentSize > 0 && item.currentSize == item.totalSize) {
                fileViewHolder.progressBar.setVisibility(View.GONE);
                fileViewHolder.actionGroup.setVisibility(receiveState != 0 ? View.VISIBLE
                        : View.GONE);
                // Finished rows get the overflow drawable; unfinished rows get delete_bkg in the
                // last branch.
                fileViewHolder.actionIcon.setImageResource(R.drawable.actionbar_overflow);
            } else if (item.state == 2) {
                fileViewHolder.progressBar.setVisibility(View.GONE);
                fileViewHolder.actionGroup.setVisibility(View.GONE);
            } else if (item.cancelled) {
                fileViewHolder.progressBar.setVisibility(View.GONE);
                fileViewHolder.actionGroup.setVisibility(View.GONE);
            } else {
                fileViewHolder.progressBar.setVisibility(View.VISIBLE);
                fileViewHolder.actionGroup.setVisibility(View.VISIBLE);
                fileViewHolder.actionIcon.setImageResource(R.drawable.delete_bkg);
            }
            // Row taps go to onFileOpened whatever the item's state.
            fileViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onFileOpened(item, position);
                }
            });
            fileViewHolder.actionGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item.state == 1 routes to onFileDeleted; every other state, including one where
                    // item.currentSize equals item.totalSize, routes to onFileCancelled.
                    if (item.state == 1) {
                        activity.onFileDeleted(item, position);
                    } else {
                        activity.onFileCancelled(item, position);
                    }
                }
            });
        }

        /**
         * Counts every item, so each addFileItem call grows the list by one.
         */
        @Override
        public final int getItemCount() {
            return items.size();
        }
    }
}
