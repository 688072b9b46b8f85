/*
 * Builds the home screen with a drawer, and starts an update check through a DialogHelper that it
 * keeps for the activity's lifetime. A custom toolbar view is inflated and wired so that each
 * entry starts another activity or opens the file selector. Scroll offsets arriving in
 * onScrollChanged decide which of the toolbar's two button groups, initGroup or collapseGroup, is
 * visible, and cross-fade them. Back is handled in order: first the recommend fragment may scroll
 * to the top, then an open drawer goes to the superclass, and otherwise a pending rating dialog is
 * shown or the activity finishes.
 */
package com.drasara.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beldavia.utils.EventReporter;
import com.drasara.android.R;
import com.drasara.android.ads.ReferrerReporter;
import com.drasara.android.fragment.HomeRecommendForShareFragment;
import com.fw.basemodules.model.AppVersionInfo;
import com.fw.basemodules.update.UpdateChecker;
import com.drasara.util.DialogHelper;
import com.drasara.util.ShareHelper;
import com.beldavia.utils.AnalyticsTracker;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Home screen with a drawer. It receives scroll offsets through onScrollChanged and uses
 * them to swap the toolbar between its expanded and collapsed button groups.
 */
public class MainForShareActivity extends BaseDrawerActivity
        implements ObservableScrollViewCallbacks {

    private Toolbar toolbar = null;
    private LinearLayout receiveEntry;
    private LinearLayout giftEntry;
    private LinearLayout inviteFriendsEntry;
    /**
     * Created in onCreate and shared by the update check, the update dialog and the rating dialog;
     * it also holds the update task that onDestroy cancels.
     */
    private DialogHelper shareManager;
    ImageView giftIcon;
    /**
     * Pixel sizes read from dimension resources in onCreate; onScrollChanged derives its switch
     * point and fade ranges from these two values.
     */
    private int mainPanelHeight;
    private int actionBarHeight;
    private RelativeLayout initGroup;
    private RelativeLayout collapseGroup;
    private AlertDialog updateDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareHelper.lockPortrait(this);
        setContentView(R.layout.activity_main);
        shareManager = DialogHelper.create(this);
        mainPanelHeight = getResources().getDimensionPixelSize(R.dimen.main_panel_height);
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.toolbar_slide);
        // Inflated without a parent and attached to the toolbar only at addView below, so the
        // group and entry lookups all go through this view rather than the activity layout.
        View view =  getLayoutInflater().inflate(R.layout.toolbar_main_page_forshare, null);
        inviteFriendsEntry = (LinearLayout)view.findViewById(R.id.main_invite_friends_entry);

        inviteFriendsEntry.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainForShareActivity.this, InviteFriendsActivity.class);
                startActivity(intent);
                AnalyticsTracker.getInstance(MainForShareActivity.this).sendEvent(
                        "H_Invite", "-", "-");

            }
        });

        receiveEntry = (LinearLayout)view.findViewById(R.id.main_receive_entry);
        receiveEntry.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainForShareActivity.this, MyFilesActivity.class);
                // MyFilesActivity reads this "type" flag to choose its tabbed history view over
                // the record list.
                intent.putExtra("type", true);
                MainForShareActivity.this.startActivity(intent);
            }
        });

        giftEntry = (LinearLayout)view.findViewById(R.id.main_gift_entry);
        giftIcon
                =(ImageView)view.findViewById(R.id.gift_icon);
        giftEntry.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(MainForShareActivity.this, SharingListActivity.class);
                intent.putExtra("type", true);
                MainForShareActivity.this.startActivity(intent);
                // After the sharing list is opened, the gift entry's icon is switched to the
                // sharing drawable.
                giftIcon.setImageResource(R.drawable.toolbar_sharing);
                AnalyticsTracker.getInstance(MainForShareActivity.this).sendEvent(
                        "hub_button", "NULL", "NULL");

            }
        });

        toolbar.addView(view);

        initGroup = (RelativeLayout) view.findViewById(R.id.init_group);
        collapseGroup = (RelativeLayout) view.findViewById(R.id.collapse_group);

        collapseGroup.findViewById(R.id.collapse_group_send).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        DialogHelper.launchSelector(MainForShareActivity.this, false);
                    }
                });

        collapseGroup.findViewById(R.id.collapse_group_receive).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(MainForShareActivity.this, TransferReceiveActivity.class);
                        MainForShareActivity.this.startActivity(intent);
                    }
                });

        // Looked up in the activity layout, not the toolbar view; the QR-code image replaces it
        // only on tablet screens.
        ImageView coverImg = (ImageView) findViewById(R.id.share_file_switch_img);
        if (ShareHelper.isTabletScreen(this)){
            ShareHelper.setImageResourceCompat(this, coverImg, R.drawable.main_menu_qr_code_icon);
        }


        // An inner-class task bound to shareManager and stored on it, so onDestroy can reach and
        // cancel the same instance.
        shareManager.updateTask = shareManager.new CheckUpdateTask();
        shareManager.updateTask.execute();
        shareManager.checkVersionChange();

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_param_1",1);
        EventReporter.trackEvent(this, "View_Home", eventValue);

        Intent intent = getIntent();
        if (intent != null) {
            // The dialog is shown only when the launching intent asks for it, a version info with
            // a non-empty download URL exists, and the installed version code is lower; for
            // example installed 40 against remote 42 shows it, while 42 against 42 does not.
            boolean showUpdateDialog = intent.getBooleanExtra("INTENT_SHOW_UPDATE_DIALOG", false);
            if (showUpdateDialog) {
                UpdateChecker checker = UpdateChecker.getInstance(getApplicationContext());
                final AppVersionInfo versionInfo = checker.getVersionInfo();
                if (versionInfo != null && !TextUtils.isEmpty(versionInfo.downloadUrl)) {
                    int versionCode = ShareHelper.getAppVersionCode(getApplicationContext());
                    if (versionCode < versionInfo.versionCode) {
                        if (updateDialog == null || !updateDialog.isShowing()) {
                            showUpdateDialog(versionInfo);
                        }

                    }
                }
            }
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Reports the referrer statistic once the activity's creation has completed.
        ReferrerReporter.sendReferrerStat(this, "stat/login", null, null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Leaves the options menu empty; the navigation icon still arrives in
        // onOptionsItemSelected as android.R.id.home.
        menu.clear();
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The navigation icon opens or closes the drawer inherited from BaseDrawerActivity
            // instead of going up.
            drawer.toggle();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the update task started in onCreate so it does not keep running after the activity
        // is gone.
        if (shareManager.updateTask != null) {
            shareManager.updateTask.cancel();
        }
    }

    @Override
    public final void onScrollChanged(int scrollY, boolean firstScroll, boolean fromUser) {
        // Worked example with mainPanelHeight 300 and actionBarHeight 56: switchPoint = 244 * 9 /
        // 10 = 219 in integer division, and diff = 81.
        int switchPoint = mainPanelHeight - actionBarHeight;
        switchPoint = switchPoint * 9 / 10;
        // Below the switch point only initGroup is visible; at or past it only collapseGroup is
        // visible.
        if (scrollY < switchPoint) {
            initGroup.setVisibility(View.VISIBLE);
            collapseGroup.setVisibility(View.GONE);
        } else {
            initGroup.setVisibility(View.GONE);
            collapseGroup.setVisibility(View.VISIBLE);
        }
        int diff = mainPanelHeight - switchPoint;
        // initGroup fades over the diff pixels that end at the switch point: with the numbers
        // above, scrollY 138 gives alpha 1 and scrollY 219 gives 0.
        float alpha = 1 - Math.min(1f, (float)(scrollY - (switchPoint - diff)) / diff);
        initGroup.setAlpha(alpha);

        // collapseGroup fades in over diff minus actionBarHeight pixels after the switch point:
        // with the numbers above, scrollY 219 gives 0 and scrollY 244 gives 1.
        alpha = Math.min(1f, (float)(scrollY - switchPoint) / (diff - actionBarHeight));
        collapseGroup.setAlpha(alpha);
    }

    /**
     * Left empty; only scroll offsets drive the toolbar.
     */
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Reads the install path saved under NEW_VERSION_INSTALL_PATH from this preference file, then
     * passes it as a File, together with the preferences, to DialogHelper to build the dialog.
     */
    public final void showUpdateDialog(AppVersionInfo info){
        SharedPreferences sp = getSharedPreferences("ZalveVia", 0);
        String path = sp.getString("NEW_VERSION_INSTALL_PATH", "");
        File file = new File(path);
        shareManager.showUpdateDialog(info, sp, file);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            // While the recommend fragment is scrolled more than a quarter of its panel, Back
            // scrolls it to the top and is consumed.
            HomeRecommendForShareFragment homeRecommendForShareFragment = (HomeRecommendForShareFragment)getSupportFragmentManager().findFragmentById(R.id.homeRecommendForShareFragment);
            if(keyCode == KeyEvent.KEYCODE_BACK && homeRecommendForShareFragment != null && homeRecommendForShareFragment.scrollY > (homeRecommendForShareFragment.mainPanelHeight /4)){
                homeRecommendForShareFragment.scrollBackToTop();
                return true;
            }
        } catch (Exception ex){
            // the fragment lookup is best effort; fall through to normal key handling
        }
        // Every Back press that reaches this point is consumed, except while the drawer is open,
        // which the superclass handles.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ((drawer.isOpen())) {
                return super.onKeyDown(keyCode, event);
            }
            SharedPreferences sHared = MainForShareActivity.this.getSharedPreferences("sort", 0);
            boolean showRatingOnExitOrRestart = sHared.getBoolean("show_rating_on_restart_or_exit", false);
            if (showRatingOnExitOrRestart) {
                shareManager.showRatingDialog();
                // Clears the flag right after showing the dialog, so the next Back press finishes
                // the activity instead of rating again.
                DialogHelper.clearRatingFlag(this);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
