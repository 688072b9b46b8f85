/*
 * Lists the apps from AppsProvider so the user can search, sort and tick them, then backs up the
 * ticked apps one at a time while a bottom sheet shows progress and the result. Ticks go through
 * toggleItem and toggleSelectAll into the FileSelection, whose listener callbacks post message 2
 * to UiHandler so the backup button label shows the current count and size. The backup button
 * starts a BackupAppTask for the first item, and each CopyListener starts the next one. Along the
 * way CopyListener updates the shared counters (totalCount, successCount, currentIndex, doneSize,
 * totalSize), which UiHandler turns into text for messages 3, 4 and 5. LoadAppsTask reads
 * BackupAppsProvider to mark apps that already have a backup. reloadList resets the selection and
 * the sheet and runs it again; it is reached from the close button, the sheet's dismiss listener,
 * the back key, the refresh menu item, a confirmed cancel and ReloadAppListEvent.
 */
package com.drasara.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;
import com.drasara.android.R;
import com.drasara.bean.FileItem;
import com.drasara.android.common.ReloadAppListEvent;
import com.drasara.android.fragment.FileListFragment;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.model.AppsProvider;
import com.drasara.model.BackupAppsProvider;
import com.drasara.util.BackupAppTask;
import com.drasara.util.DialogFactory;
import com.drasara.util.FileUtils;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.view.BaseDialog;
import com.drasara.view.ScrollDetectableListView;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.manager.AdManager;
import com.fw.basemodules.ad.manager.AdResult;
import com.fw.basemodules.ad.view.AdBigImgStyle;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;
import com.beldavia.utils.EventReporter;
import com.melnykov.fab.AbsListViewScrollDetector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import de.greenrobot.event.EventBus;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BackupActivity extends BaseActivity
        implements FileSelection.SelectionListener {

    /**
     * Created in onCreate on the first cursor. Later searches, sort changes and LoadAppsTask swap
     * its cursor with changeCursor, which closes the previous one.
     */
    BackupAdapter adapter;
    private Toolbar toolbar;
    ScrollDetectableListView listView;
    /**
     * Holds the current selection. The adapter checks membership by APK path, and FileSelection
     * reports changes back through the SelectionListener methods of this activity.
     */
    FileSelection fragment;
    TextView emptyView;

    RelativeLayout searchBoxLayout;
    EditText searchEdit;
    ImageView searchDelete;
    private ImageView closeButton;
    /**
     * Keys of the form package name, colon, version for each app with a recorded backup.
     * LoadAppsTask rebuilds the set and bindView shows backedLogo for rows whose key is in it, so
     * a newer version of an already backed-up app shows no logo.
     */
    private HashSet<String> installedKeys;
    /**
     * Pixel height that the scroll listener in onCreate uses as the threshold for hiding and
     * showing the search box.
     */
    int searchBoxHeight;
    private int bottomMargin;

    BottomSheetLayout bottomSheet;
    View bottomSheetView;
    LinearLayout backActionLayout;
    TextView backupButtonText;

    LinearLayout progressLayout;
    LinearLayout completeLayout;
    TextView progressText;
    SmoothProgressBar progressBar;

    TextView completeNumText;
    TextView pathText;
    AdBigImgStyle adView;
    TextView viewButton;
    UiHandler uiHandler;
    /**
     * The BackupAppTask now running. CopyListener clears it when a task finishes and stores the
     * next task here, so the cancel dialog reaches whichever task is live; it is null between
     * runs.
     */
    BackupAppTask copyTask;
    /**
     * The cached ad shown in the sheet. Message 3 releases the previous one before fetching
     * another.
     */
    AdResult adLoader;
    View blankView;
    private AdManager adManager;
    /**
     * Picks one of the six orderings in applySortOrder. onCreate sets it to 5, and the sort dialog
     * changes it.
     */
    public int sortType = 0;
    private int iconSize = 0;
    /**
     * successCount, currentIndex, totalCount, currentAppName, totalSize and doneSize are written
     * by the backup button handler and CopyListener. UiHandler reads them when it builds the
     * progress and completion texts.
     */
    int successCount = 0;
    int currentIndex = 0;
    int totalCount = 0;
    String currentAppName = "";
    /**
     * Has two roles. While the user is choosing, it is the summed size of the selection, which
     * message 2 shows. During a run it is the run's total bytes and the divisor for message 4.
     * Message 5 and reloadList reset it to 0.
     */
    long totalSize = 0;
    long doneSize = 0;
    boolean allSelected = false;
    /**
     * True from message 3 until message 5 or a confirmed cancel. While it is true, the back key,
     * dismissing the sheet and the view button open the cancel dialog instead of reloading the
     * list.
     */
    boolean backingUp = false;
    private LoadAppsTask loadTask;
    /**
     * The ORDER BY clause passed to every queryApps call. This starting value equals what
     * applySortOrder(0) builds, and onCreate replaces it before the first query.
     */
    String sortOrder = "APP_TYPE ASC, APP_NAME  COLLATE LOCALIZED ASC ";
    BaseDialog cancelDialog;

    /**
     * Caches a row's child views in the row's tag, so bindView does not look them up again each
     * time a row is recycled.
     */
    static final class ViewHolder {
        TextView name, size, version;
        ImageView checkbox;
        ImageView icon;
        ImageView backedLogo;
        LinearLayout outsideCheckbox;
        View divider;
    }

    // 2: selection changed, 3: backup started, 4: backup progress, 5: backup finished
    static final class UiHandler extends Handler {
        /**
         * A weak reference, so that queued messages do not keep a finished activity reachable.
         * handleMessage drops any message once the activity has been collected.
         */
        private final WeakReference<BackupActivity> activityRef;

        UiHandler(BackupActivity activity) {
            this.activityRef = new WeakReference<BackupActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BackupActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Example: three selected apps give the backup entry text followed by, in
                // parentheses, bottom_sheet_list_title2 formatted with 3, a comma and
                // formatFileSize(totalSize). A single app uses title1, which takes no count. With
                // nothing selected only the plain label is shown.
                case 2:
                    List<FileItem> items = activity.fragment
                            .getItems();
                    if (items.size() > 0) {
                        // Shows the action layout again, because onScrollUp may have hidden it
                        // while the selection was empty.
                        activity.backActionLayout.setVisibility(View.VISIBLE);
                        String hintStr = "(";
                        hintStr = hintStr
                                + (items.size() == 1 ? activity
                                .getString(R.string.bottom_sheet_list_title1)
                                : activity.getString(
                                R.string.bottom_sheet_list_title2,
                                items.size()));
                        hintStr = hintStr
                                + ", "
                                + ShareHelper.formatFileSize(activity.totalSize)
                                + ")";
                        activity.backupButtonText.setText(activity
                                .getString(R.string.backup_entry_text) + hintStr);
                    } else {
                        activity.backupButtonText.setText(activity
                                .getString(R.string.backup_entry_text));
                    }
                    break;
                // Ends a run, whether it finished or was cancelled. The progress part of the sheet
                // is swapped for the completion part.
                case 5:
                    // Lets touches and the back key reach the sheet again; onCreate blocks them so
                    // a run cannot be swiped away.
                    activity.bottomSheet.setIgnoreTouchEventAndBackKeyEvent(false);
                    activity.backingUp = false;
                    activity.progressLayout.setVisibility(View.GONE);
                    activity.completeLayout.setVisibility(View.VISIBLE);

                    String complete = activity.getResources().getString(
                            R.string.backup_completed) + "("
                            + activity.getResources().getString(R.string.completed)
                            + ":" + activity.successCount;
                    // Example: totalCount 5 and successCount 3 give completed:3/fail:2 inside the
                    // parentheses. The fail part is added only when fewer items succeeded than
                    // were chosen.
                    if (activity.totalCount - activity.successCount > 0) {
                        complete += "/"
                                + activity.getResources().getString(R.string.fail)
                                + ":" + (activity.totalCount - activity.successCount);
                    }
                    complete += ")";
                    activity.completeNumText.setText(complete);

                    // A fixed path used only for display in backup_locate. The view button opens
                    // FileUtils.getBackupPath() instead.
                    String path = "device" + File.separator + "4ShareApps" + File.separator + "backup";
                    activity.pathText.setText(activity.getResources()
                            .getString(R.string.backup_locate, path));

                    // backingUp was cleared above, so the button now reads backup_view and opens
                    // the backup folder.
                    activity.viewButton
                            .setText(activity.backingUp ? R.string.Cancel
                                    : R.string.backup_view);
                    // Zeroing totalSize lets both the next selection label and the next run count
                    // from nothing.
                    activity.totalSize = 0;
                    activity.currentAppName = "";
                    break;
                case 4:
                    // Example: the second of five apps shows backuping_app, then 2/5 and the app
                    // name in parentheses. currentIndex is 1-based because CopyListener.onStart
                    // stores index + 1.
                    activity.progressText
                            .setText(activity.getResources().getString(
                                    R.string.backuping_app)
                                    + " "
                                    + activity.currentIndex
                                    + "/"
                                    + activity.totalCount
                                    + "("
                                    + activity.currentAppName + ")");
                    // Percentage of bytes copied. For example, doneSize 30 of totalSize 120 gives
                    // 30*100/120 = 25. Multiplying before dividing keeps integer precision, and a
                    // totalSize of 0 yields 0 instead of dividing by zero.
                    activity.progressBar.setProgress(
                            (int) (activity.totalSize == 0 ? 0
                                    : activity.doneSize * 100 / activity.totalSize)
                    );
                    break;
                // Starts the run's display. The sheet opens in its progress state and the view
                // button reads Cancel because backingUp is now true.
                case 3:
                    if (activity.adLoader != null) {
                        activity.adLoader.release();
                    }
                    activity.backingUp = true;
                    activity.backActionLayout.setVisibility(View.GONE);
                    // The sheet view inflated in onCreate is attached here.
                    activity.bottomSheet.showWithSheetView(activity.bottomSheetView);
                    // Dismissing the sheet during a run becomes a prompt to cancel; dismissing it
                    // afterwards reloads the list.
                    activity.bottomSheet.addOnSheetDismissedListener(new OnSheetDismissedListener() {

                        @Override
                        public void onDismissed() {
                            if(activity.backingUp) {
                                activity.showCancelDialog();
                            } else {
                                activity.reloadList();
                            }

                        }

                    });
                    activity.progressText.setText(activity.getResources().getString(
                            R.string.backup_ready));
                    activity.progressLayout.setVisibility(View.VISIBLE);
                    activity.progressBar.setProgress(0);
                    activity.completeLayout.setVisibility(View.GONE);
                    activity.viewButton
                            .setText(activity.backingUp ? R.string.Cancel
                                    : R.string.backup_view);
                    // Fetches a cached ad with the arguments 11 and 1, matching the preload(11) in
                    // onCreate. The ad view is shown only when the object is a loaded native ad;
                    // otherwise the blank view takes its place.
                    activity.adLoader = AdManager
                            .getInstance(activity)
                            .getCachedAd(11, 1);
                    if (activity.adLoader != null) {
                        NativeAd ad = (NativeAd) activity.adLoader
                                .getAd();
                        String key = activity.adLoader.getAdKey();
                        if (ad != null && ad.isAdLoaded()) {
                            activity.adView.bindAd(ad, 11, 1,
                                    key);
                            activity.blankView
                                    .setVisibility(View.GONE);
                            activity.adView
                                    .setVisibility(View.VISIBLE);
                        } else {
                            activity.blankView
                                    .setVisibility(View.VISIBLE);
                            activity.adView
                                    .setVisibility(View.GONE);
                        }
                    } else {
                        activity.blankView
                                .setVisibility(View.VISIBLE);
                        activity.adView
                                .setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds the views, locks portrait, builds the adapter before calling reloadList (which needs a
     * non-null adapter), and wires the search, selection, backup and sheet controls. It registers
     * with EventBus, which onDestroy undoes.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareHelper.lockPortrait(this);
        setContentView(R.layout.activity_backup);
        uiHandler = new UiHandler(this);

        fragment = new FileSelection(this);

        installedKeys = new HashSet<String>();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);

        setTitle(getString(R.string.app_backup));

        searchBoxHeight = getResources().getDimensionPixelSize(
                R.dimen.search_box_layout_height);
        iconSize = getResources().getDimensionPixelSize(
                R.dimen.margin_48);
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.margin_48);

        // Value 5 makes applySortOrder sort by APP_LAST_MODI_VALUE descending within each
        // APP_TYPE.
        sortType = 5;

        allSelected = false;
        backingUp = false;
        totalCount = 0;
        totalSize = 0;
        doneSize = 0;
        successCount = 0;
        currentIndex = 0;
        currentAppName = "";

        listView = (ScrollDetectableListView) findViewById(R.id.installed_app_lv);
        emptyView = (TextView) findViewById(R.id.select_file_empty);

        searchBoxLayout = (RelativeLayout) findViewById(R.id.apk_search_box_layout);
        searchEdit = (EditText) findViewById(R.id.app_search_edit);
        searchDelete = (ImageView) findViewById(R.id.app_search_delete);

        backActionLayout = (LinearLayout) findViewById(R.id.back_action_layout);
        backupButtonText = (TextView) findViewById(R.id.backup_button_text);

        // bottom sheet
        bottomSheet = (BottomSheetLayout) findViewById(R.id.backup_bottom_sheet);
        bottomSheet.setPeekSheetTranslation(getResources()
                .getDimensionPixelSize(
                        R.dimen.backup_apps_bottomsheet_peek_height));
        // Touches and the back key inside the sheet are ignored until message 5 turns this off, so
        // the first run cannot be dismissed by a swipe.
        bottomSheet.setIgnoreTouchEventAndBackKeyEvent(true);

        // Inflated without a parent, because message 3 attaches it with showWithSheetView. All
        // sheet child views are looked up from this view.
        bottomSheetView = LayoutInflater.from(this).inflate(
                R.layout.backup_app_bottom_sheet, null);

        progressLayout = (LinearLayout) bottomSheetView
                .findViewById(R.id.backup_progress_layout);
        completeLayout = (LinearLayout) bottomSheetView
                .findViewById(R.id.backup_complete_layout);

        progressText = (TextView) bottomSheetView
                .findViewById(R.id.progress_text);
        progressBar = (SmoothProgressBar) bottomSheetView
                .findViewById(R.id.backup_progressbar);

        completeNumText = (TextView) bottomSheetView
                .findViewById(R.id.complete_num);
        pathText = (TextView) bottomSheetView
                .findViewById(R.id.backup_path_text);
        blankView = bottomSheetView.findViewById(R.id.blank_view);

        adView = (AdBigImgStyle) bottomSheetView.findViewById(R.id.backup_ad);
        viewButton = (TextView) bottomSheetView.findViewById(R.id.backup_view_btn);

        closeButton = (ImageView) bottomSheetView.findViewById(R.id.close_btn);

        // Builds sortOrder before the first query reads it.
        applySortOrder(sortType);
        Cursor cursor = queryApps(null);
        if (adapter == null) {
            adapter = new BackupAdapter(this, cursor);
        }

        listView.setAdapter(adapter);
        // Row taps are handled by the click listeners set in bindView, not by the list.
        listView.setOnItemClickListener(null);
        listView.setOnItemLongClickListener(null);
        // The wrapper passes scroll events to the listener below, which handles the search box,
        // and also drives onScrollUp and onScrollDown, which handle the action layout.
        ScrollListenerWrapper listener = new ScrollListenerWrapper();
        listener.listener = new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                View topChild = listView.getChildAt(0);
                // Acts only while the first row is at the top. Example with searchBoxHeight 48 px:
                // scrolling up until that row's top reaches -48 hides the search box, and
                // scrolling down while its top is above -48 shows it again. Hiding is tied to UP
                // and showing to DOWN, so the box does not flip back and forth within one gesture.
                if (firstVisibleItem == 0 && topChild != null) {
                    if (listView.getScrollState() == ScrollDetectableListView.Direction.UP) {
                        if (topChild != null
                                && (topChild.getTop() <= -searchBoxHeight)) {
                            if (searchBoxLayout != null
                                    && searchBoxLayout.getVisibility() == View.VISIBLE) {
                                searchBoxLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    if (listView.getScrollState() == ScrollDetectableListView.Direction.DOWN) {
                        if (topChild != null
                                && topChild.getTop() > -searchBoxHeight) {
                            if (searchBoxLayout != null
                                    && searchBoxLayout.getVisibility() == View.GONE) {
                                searchBoxLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        };
        listView.setOnScrollListener(listener);

        // Starts LoadAppsTask, which fills installedKeys and requeries. Until then the cursor set
        // above supplies the rows.
        reloadList();

        searchEdit.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchDelete.setVisibility(View.VISIBLE);
                } else {
                    searchDelete.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Example: typing cam queries APP_NAME LIKE '%cam%'. sqlEscapeString wraps the
                // pattern in quotes and doubles any single quote, so an apostrophe in the query
                // stays part of the text. An empty query passes a null selection and lists every
                // app.
                String query = searchEdit.getText().toString();
                String selection = null;

                if (!TextUtils.isEmpty(query)) {
                    selection = "APP_NAME LIKE " + DatabaseUtils.sqlEscapeString("%" + query + "%");
                }

                if (adapter != null) {
                    Cursor c = queryApps(selection);
                    // This runs on each edit. When the query finds nothing, or fails and returns
                    // null, the adapter keeps its previous cursor and only the empty view is
                    // shown; the next non-empty result replaces it.
                    if (null != c && c.getCount() > 0) {
                        adapter.changeCursor(c);
                        adapter.notifyDataSetChanged();

                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    // The analytics event is sent only when the adapter exists; the EventReporter
                    // event is sent either way.
                    AnalyticsTracker.getInstance(BackupActivity.this).sendEvent("Search_App", query, "Null");
                }
                EventReporter.trackEvent(BackupActivity.this, "Search_App", null);
            }
        });

        searchEdit.setOnKeyListener(new OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Enter on key down repeats the afterTextChanged search and hides the keyboard.
                // Returning true consumes the key, so no newline reaches the field.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (searchEdit != null) {
                        String query = searchEdit.getText().toString();
                        String selection = null;

                        if (!TextUtils.isEmpty(query)) {
                            selection = "APP_NAME LIKE " + DatabaseUtils.sqlEscapeString("%" + query + "%");
                        }

                        if (adapter != null) {
                            Cursor c = queryApps(selection);
                            if (null != c && c.getCount() > 0) {
                                adapter.changeCursor(c);
                                adapter.notifyDataSetChanged();

                                emptyView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                            AnalyticsTracker.getInstance(BackupActivity.this).sendEvent("Search_App", query, "Null");
                        }
                        EventReporter.trackEvent(BackupActivity.this, "Search_App", null);

                        ShareHelper.hideKeyboard(BackupActivity.this);
                    }

                    result = true;
                }

                return result;
            }
        });

        searchDelete.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // handleBackPress requeries the full list. setText("") then fires
                // afterTextChanged, which runs the unfiltered query again because the text is
                // empty.
                handleBackPress();
                searchDelete.setVisibility(View.GONE);
                searchEdit.setText("");
            }

        });

        listView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                ShareHelper.hideKeyboard(BackupActivity.this);
                // Returning false leaves the touch to the list, so scrolling and row clicks still
                // work.
                return false;
            }
        });

        backupButtonText.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Checks emptiness on fragment.items directly, but the run iterates over the list
                // from getItems().
                if (fragment.items.size() > 0) {
                    List<FileItem> items = fragment.getItems();
                    // The click and the handler are both on the main thread, so message 3 is
                    // handled after this method returns and sees the totals assigned below.
                    uiHandler.sendMessage(uiHandler
                            .obtainMessage(3));
                    totalCount = items.size();
                    successCount = 0;
                    doneSize = 0;
                    totalSize = 0;
                    // totalSize is recomputed from the chosen items. For example, sizes of 10, 20
                    // and 30 MB give 60 MB, the divisor for progress.
                    for (int i = 0; i < totalCount; i++) {
                        totalSize += items.get(i).size;
                    }

                    // Only the first copy starts here; CopyListener.onFinished starts each later
                    // one, so apps are copied one at a time in list order. A first item whose type
                    // is not 1 starts nothing.
                    FileItem currentItem = 0 < items
                            .size() ? (FileItem) items
                            .get(0) : null;
                    if (currentItem != null
                            && currentItem.type == 1) {
                        copyTask = new BackupAppTask(
                                BackupActivity.this, currentItem.path, currentItem.name, currentItem.version,
                                new CopyListener(BackupActivity.this,
                                        0, items,
                                        currentItem));
                        copyTask.execute(
                                new Void[0]);
                    }

                    // An empty list goes straight to the completion state.
                    if (0 == items
                            .size()) {
                        uiHandler.sendMessage(uiHandler
                                .obtainMessage(5));
                    }
                }
            }

        });

        viewButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // During a run this button reads Cancel and asks for confirmation. Afterwards it
                // opens the file browser at the backup folder, with is_direct_back set to 1.
                if (backingUp) {
                    showCancelDialog();
                } else {
                    Bundle b = new Bundle();
                    b.putString("dir_path",
                            FileUtils.getBackupPath());
                    b.putInt("is_direct_back", 1);

                    FileManagerActivity.start(
                            BackupActivity.this,
                            FileListFragment.class,
                            getString(R.string.backup), b);
                }
            }

        });

        closeButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Closing the finished sheet resets the list and selection for the next round.
                bottomSheet.dismissSheet((Runnable) null);
                reloadList();
            }
        });

        adManager = AdManager.getInstance(this);
        // Preloads so that message 3 can find a cached ad through getCachedAd(11, 1).
        adManager.preload(11);

        // Needed for onEventMainThread to receive ReloadAppListEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Returns null when the provider query throws, after printing the exception. Callers test for
     * null; CursorAdapter also accepts a null cursor.
     */
    private Cursor queryApps(String seletion) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(
                    AppsProvider.CONTENT_URI, null, seletion, null,
                    sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Every ordering starts with APP_TYPE ASC, so apps stay grouped by type. Within a group, 0 and
     * 1 sort by localized name ascending and descending, 2 and 3 by APP_SIZE_VALUE, and 4 and 5 by
     * APP_LAST_MODI_VALUE. The result is stored in sortOrder as well as returned; callers here use
     * only the field.
     */
    final String applySortOrder(int sortType) {
        sortOrder = "APP_TYPE ASC, ";
        switch (sortType) {
            case 0:
                sortOrder = sortOrder + "APP_NAME  COLLATE LOCALIZED ASC ";
                break;
            case 1:
                sortOrder = sortOrder + "APP_NAME  COLLATE LOCALIZED DESC ";
                break;
            case 2:
                sortOrder = sortOrder + "APP_SIZE_VALUE ASC ";
                break;
            case 3:
                sortOrder = sortOrder + "APP_SIZE_VALUE DESC ";
                break;
            case 4:
                sortOrder = sortOrder + "APP_LAST_MODI_VALUE ASC ";
                break;
            case 5:
                sortOrder = sortOrder + "APP_LAST_MODI_VALUE DESC ";
                break;
        }
        return sortOrder;
    }

    /**
     * Requeries every app with the current sortOrder and no search filter. It is used after a sort
     * change and when the search box is cleared, and it leaves the selection as it is.
     */
    public final void handleBackPress() {
        Cursor cursor = queryApps(null);
        if (adapter != null) {
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts the sheet back into its progress layout with no ad, clears the selection and select-all
     * state, zeroes totalSize and starts a fresh LoadAppsTask. The adapter must already exist:
     * notifyDataSetChanged redraws the checkboxes as unchecked straight away, before the task's
     * own requery.
     */
    public final void reloadList() {
        backActionLayout.setVisibility(View.VISIBLE);

        progressLayout.setVisibility(View.VISIBLE);
        completeLayout.setVisibility(View.GONE);
        viewButton.setText(backingUp ? R.string.Cancel : R.string.backup_view);
        adView.setVisibility(View.GONE);
        blankView.setVisibility(View.VISIBLE);

        fragment.clear();
        allSelected = false;
        totalSize = 0;
        loadTask = new LoadAppsTask();
        loadTask.execute(new Void[0]);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final FileSelection getSelection() {
        return fragment;
    }

    /**
     * All four selection callbacks post message 2, so the button label follows each change in
     * count and totalSize.
     */
    @Override
    public final void onItemAdded() {
        sendUpdateMessage();
    }

    @Override
    public final void onItemRemoved() {
        sendUpdateMessage();
    }

    @Override
    public final void onItemsAdded() {
        sendUpdateMessage();
    }

    @Override
    public final void onSelectionCleared() {
        sendUpdateMessage();
    }

    private void sendUpdateMessage() {
        uiHandler.sendMessage(uiHandler.obtainMessage(2));
    }

    /**
     * Builds a new dialog on each call and keeps it in cancelDialog so its buttons can dismiss it.
     * The first button only closes the dialog. The second cancels the live task, posts message 5
     * to show the completion state, closes the sheet, clears backingUp and reloads.
     */
    final void showCancelDialog() {
        cancelDialog = DialogFactory
                .createTextDialog(
                        this,
                        null,
                        getString(R.string.cancel_backup_dialog_msg),
                        R.string.Cancel,
                        new OnClickListener() {

                            public void onClick(View v) {
                                BackupActivity.this.cancelDialog.dismiss();
                            }
                        },
                        new OnClickListener() {

                            public void onClick(View v) {
                                // copyTask is null between tasks, so there may be nothing to
                                // cancel.
                                if (copyTask != null) {
                                    copyTask.cancel();
                                }

                                // CopyListener sees the cancelled task and starts no further copy,
                                // so this is where the completion message comes from.
                                uiHandler
                                        .sendMessage(uiHandler.obtainMessage(5));
                                bottomSheet.dismissSheet((Runnable) null);
                                backingUp = false;
                                reloadList();
                                cancelDialog.dismiss();
                            }
                        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // When bottomSheet.isSheetShowing() holds, back is consumed here: during a run it asks for cancel
        // confirmation, otherwise it resets the list.
        if (keyCode == KeyEvent.KEYCODE_BACK && bottomSheet.isSheetShowing()) {
            if (backingUp) {
                showCancelDialog();
            } else {
                bottomSheet.dismissSheet((Runnable) null);
                reloadList();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void onResume() {
        super.onResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_up_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The title is set each time the menu is prepared, so it always matches allSelected.
        MenuItem selectAll = menu
                .findItem(R.id.menu_backup_select_all);
        if (selectAll != null) {
            selectAll.setTitle(allSelected ? R.string.action_unselect_all
                    : R.string.action_select_all);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        // While bottomSheet.isSheetShowing() holds, menu items do nothing and return false.
        if (bottomSheet.isSheetShowing()) {
            result = false;
        } else {
            int id = item.getItemId();

            // Every branch, including home, still falls through to super.onOptionsItemSelected,
            // whose result is returned.
            if (id == android.R.id.home) {
                finish();
            } else if (id == R.id.menu_backup_hitsory) {
                startActivity(new Intent(this,
                        BackupHistoryActivity.class));
            } else if (id == R.id.menu_backup_refresh) {
                if (bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }
                reloadList();
            } else if (id == R.id.menu_backup_select_all) {
                toggleSelectAll();
            } else if (id == R.id.menu_backup_sort) {
                // The chosen type is saved under SORTBY_199 in the sort preferences. commit writes
                // synchronously. handleBackPress requeries in the new order without the search
                // filter, even if the search box still holds text.
                SortOrderDialog dialog = new SortOrderDialog(this,
                        11,
                        new SortOrderDialog.OnSortSelectedListener() {

                            @Override
                            public void onSelected(int type) {
                                sortType = type;
                                applySortOrder(sortType);
                                handleBackPress();

                                SharedPreferences sp = getSharedPreferences("sort", 0);
                                Editor editor = sp.edit();
                                editor.putInt("SORTBY_199", type);
                                editor.commit();
                            }

                        });
                dialog.show();
            }

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Selecting builds one FileItem per row of the adapter's current cursor, so with a search
     * active only matching apps are added. totalSize becomes the sum of those rows; for example,
     * rows of 5, 7 and 8 MB give 20 MB. Unselecting clears everything. Walking the cursor here
     * does no harm, because CursorAdapter moves it to each row's position before binding.
     */
    private void toggleSelectAll() {
        allSelected = !allSelected;
        if (allSelected) {
            List<FileItem> items = new ArrayList<FileItem>();
            Cursor c = adapter.getCursor();

            if (null != c && c.moveToFirst()) {
                do {
                    FileItem item = new FileItem();
                    item.name = c.getString(c.getColumnIndexOrThrow("APP_NAME"));
                    item.version = c.getString(c.getColumnIndexOrThrow("APP_VERSION"));
                    // Builds the sanitized name, an underscore, the sanitized version and .apk,
                    // the same form bindView builds for single taps.
                    item.fileName = FileUtils.sanitizeFileName(item.name)
                            + "_"
                            + FileUtils
                            .sanitizeFileName(item.version)
                            + ".apk";
                    item.size = c.getLong(c.getColumnIndexOrThrow("APP_SIZE_VALUE"));
                    item.type = 1;
                    item.path = c.getString(c.getColumnIndexOrThrow("APP_APK_PATH"));
                    item.packageName = c.getString(c.getColumnIndexOrThrow("PACKAGE_NAME"));
                    items.add(item);
                } while (c.moveToNext());
            }

            fragment.addAll(items);
            totalSize = 0;
            for (int i = 0; i < items.size(); i++) {
                totalSize += items.get(i).size;
            }
        } else {
            fragment.clear();
            totalSize = 0;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a FileItem of the same shape toggleSelectAll uses and lets FileSelection.toggle
     * decide. A true result is taken as an add and sz is added to totalSize; false subtracts it.
     * Example: ticking 12 MB and then 8 MB gives 20, and unticking the 12 MB app leaves 8.
     */
    public final void toggleItem(final String name, final String v, final String fn,
                                 final long sz, final String p, final String pk) {
        if (fragment != null) {
            FileItem m = new FileItem();
            m.name = name;
            m.version = v;
            m.fileName = fn;
            m.size = sz;
            m.type = 1;
            m.path = p;
            m.packageName = pk;

            if (fragment.toggle(m)) {
                totalSize = totalSize + sz;
            } else {
                totalSize = totalSize - sz;
            }

            // Redraws the checkboxes; the label update arrives separately as message 2 through the
            // selection callbacks.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds AppsProvider rows to list items. The true passed to the constructor turns on
     * auto-requery when the cursor's content changes.
     */
    final class BackupAdapter extends CursorAdapter {

        public BackupAdapter(Context context, Cursor c) {
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with the parent but not attaching gives the row the list's layout params.
            View v = inflater.inflate(
                    R.layout.app_backup_list_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) v
                    .findViewById(R.id.name);
            holder.size = (TextView) v
                    .findViewById(R.id.size);
            holder.version = (TextView) v
                    .findViewById(R.id.version);
            holder.checkbox = (ImageView) v
                    .findViewById(R.id.checkbox);
            holder.icon = (ImageView) v
                    .findViewById(R.id.icon);
            holder.backedLogo = (ImageView) v
                    .findViewById(R.id.backed_logo);
            holder.outsideCheckbox = (LinearLayout) v.findViewById(R.id.app_outside_checkbox);
            holder.divider = v.findViewById(R.id.divider);
            v.setTag(holder);

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            String size = cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE"));
            final String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
            final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            final String pkName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            final String appVersion = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));

            final String fName = FileUtils.sanitizeFileName(appName) + "_"
                    + FileUtils.sanitizeFileName(appVersion) + ".apk";
            final long sizeV = cursor.getLong(cursor.getColumnIndexOrThrow("APP_SIZE_VALUE"));
            holder.name.setText(appName);
            holder.size.setText(size);
            holder.version.setText("V" + appVersion);

            String tag = "pkg://" + pkName;
            // The icon tag holds the package URI. A recycled row already showing this package
            // skips the load. Otherwise a new load starts at iconSize by iconSize pixels, with
            // icon_app for loading, empty and error states.
            if (holder.icon.getTag() == null || !holder.icon.getTag().equals(tag)) {
                ImageLoader.getInstance().displayImage(tag, new ImageViewAware(holder.icon),
                        ImageOptions
                                .createIconOptions(
                                        R.drawable.icon_app,
                                        R.drawable.icon_app,
                                        R.drawable.icon_app), new ImageSize(iconSize,
                        iconSize), null, null);
                holder.icon.setTag(tag);
            }

            // Shows the logo only when this exact package and version appear in installedKeys.
            if (installedKeys.contains(pkName + ":" + appVersion)) {
                holder.backedLogo.setVisibility(View.VISIBLE);
            } else {
                holder.backedLogo.setVisibility(View.GONE);
            }

            holder.checkbox.setVisibility(View.VISIBLE);

            // The selection is matched by APK path, the same value toggleItem stores as the item
            // path.
            String checkState = apkPath;
            if (holder.outsideCheckbox != null
                    && fragment != null
                    && fragment.contains(checkState)) {
                holder.checkbox
                        .setImageResource(R.drawable.checkbox_selected);

            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_normal);
            }

            int position = cursor.getPosition();
            // The first row gets no divider above it.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // Listeners are replaced on every bind because rows are recycled. The captured values
            // must belong to the row now shown, or a tap would toggle another app. Tapping the row
            // and tapping the checkbox area toggle alike.
            view.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    toggleItem(appName, appVersion, fName, sizeV, apkPath,
                            pkName);
                }
            });

            holder.outsideCheckbox
                    .setBackgroundResource(0);
            holder.outsideCheckbox
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleItem(appName, appVersion, fName, sizeV, apkPath,
                                    pkName);
                        }
                    });
        }

    }

    /**
     * Reads every recorded backup, ordered by _id descending, and returns their package:version
     * keys; a null cursor gives an empty list. onPostExecute replaces installedKeys and requeries
     * AppsProvider, so the rebound rows show the backed logo.
     */
    final class LoadAppsTask extends BackgroundTask {

        @Override
        protected Object doInBackground(Object[] params) {
            ContentResolver cr = getContentResolver();
            Cursor c = cr.query(BackupAppsProvider.CONTENT_URI,
                    null, "", null, "_id DESC");

            final List<String> keys = new ArrayList<>();
            if (c == null) {
                return keys;
            }
            try {
                // For an empty cursor isAfterLast is already true, so nothing is added. The
                // finally block closes the cursor even if a column lookup throws.
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    String packageName = c.getString(c.getColumnIndexOrThrow("PACKAGE_NAME"));
                    String appVersion = c.getString(c.getColumnIndexOrThrow("APP_VERSION"));
                    // Example: package p at version 2.0 yields p:2.0, the exact format bindView
                    // looks up.
                    keys.add(packageName + ":" + appVersion);
                    c.moveToNext();
                }
            } finally {
                c.close();
            }

            return keys;
        }

        @Override
        protected void onPostExecute(Object result) {
            final List<String> backups = (List) result;
            installedKeys.clear();
            installedKeys.addAll(backups);
            // Re-applies sortType so the requery uses the current order.
            applySortOrder(sortType);
            Cursor cursor = queryApps(null);
            // Creates the adapter only if it is missing; otherwise changeCursor closes the old
            // cursor.
            if (null == adapter) {
                adapter = new BackupActivity.BackupAdapter(BackupActivity.this, cursor);
            } else {
                adapter.changeCursor(cursor);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * onScrollUp() hides the action layout only while nothing is selected; onScrollDown() shows it
     * again.
     */
    private final class ScrollListenerWrapper extends AbsListViewScrollDetector {
        /**
         * Set in onCreate to the search-box logic. Both overrides below call it before the
         * detector's own handling.
         */
        AbsListView.OnScrollListener listener;

        @Override
        public void onScrollUp() {
            if (backActionLayout != null
                    && backActionLayout.getVisibility() == View.VISIBLE) {
                if (fragment.items.size() == 0) {
                    backActionLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onScrollDown() {
            if (backActionLayout != null
                    && backActionLayout.getVisibility() == View.GONE) {
                backActionLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (listener != null) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
            // The detector's own onScroll is what produces the onScrollUp and onScrollDown calls
            // above.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (listener != null) {
                listener.onScrollStateChanged(view, scrollState);
            }
            super.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the selection list, cancels a pending LoadAppsTask and unregisters from EventBus.
        // changeCursor(null) closes the adapter's cursor.
        super.onDestroy();
        if (fragment != null) {
            fragment.items.clear();
        }
        if (loadTask != null) {
            loadTask.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    /**
     * EventBus delivers this on the main thread; any ReloadAppListEvent reloads the list.
     */
    public void onEventMainThread(ReloadAppListEvent event) {
        reloadList();
    }

}
