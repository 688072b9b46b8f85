/*
 * Shows the installed apps stored in a content provider as a grid of cells. Users can filter the
 * grid by name, change its sort order, toggle apps into a shared selection, and long-press an app
 * to open it or back it up. The query uses orderClause, which buildSortOrder sets, so the clause
 * must be built before queryApps runs. Loading progress from AppListManager and backup progress
 * from BackupAppTask come in as callbacks. These become numbered messages on UiHandler, and only
 * that handler's handleMessage touches the progress panel, grid and dialogs.
 */
package com.drasara.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.bean.AppItem;
import com.drasara.bean.FileItem;
import com.drasara.model.AppListManager;
import com.drasara.model.AppsProvider;
import com.drasara.util.BackupAppTask;
import com.drasara.util.DialogHelper;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.drasara.view.OperationDialog;
import com.drasara.view.ProgressWheel;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.config.AdConfig;
import com.beldavia.utils.AnalyticsTracker;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class AppSelectFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * The hosting activity is attached as this listener in onAttach when it implements the
     * interface. It receives the full app list from the model's onLoaded callback before the grid
     * is re-queried.
     */
    public interface OnAppsLoadedListener {
        public void onAppsLoaded(List<AppItem> datas);
    }

    /**
     * Binds the provider's rows to grid cells. The true passed to the super constructor turns on
     * CursorAdapter's auto-requery, so the cursor reloads when its content changes.
     */
    public final class AppGridAdapter extends CursorAdapter {

        public AppGridAdapter(Context context, Cursor cursor) {
            super(context, cursor, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates a cell only when the grid has no recycled view to reuse, and caches its
            // child views in a ViewHolder tag so bindView never has to search the layout.
            LayoutInflater inflator = LayoutInflater.from(context);
            ViewHolder holder = new ViewHolder();
            View convertView = inflator.inflate(R.layout.main_grid_item, parent, false);
            holder.title = (TextView)convertView.findViewById(R.id.app_name);
            holder.size = (TextView)convertView.findViewById(R.id.app_size);
            holder.icon = (ImageView)convertView.findViewById(R.id.app_image);
            holder.checkBox = (ImageView)convertView.findViewById(R.id.checkbox);
            holder.selectedMark = (ImageView)convertView.findViewById(R.id.item_seleted_gray);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder)view.getTag();
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider lacks a
            // column, so these names must match the provider's schema exactly.
            String size = cursor.getString(cursor.getColumnIndexOrThrow("APP_SIZE"));
            String path = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            holder.title.setText(name);
            holder.size.setText(size);
            // only reload the icon when the view now shows another package
            if (holder.icon.getTag() == null || !holder.icon.getTag().equals("pkg://" + packageName)) {
                ImageLoader.getInstance().displayImage("pkg://" + packageName, new ImageViewAware(holder.icon), null, new ImageSize(itemMargin, itemMargin), null, null);
                holder.icon.setTag("pkg://" + packageName);
            }
            
            // Every cell is forced to the itemWidth by itemHeight computed in onActivityCreated; a
            // view with no layout params yet keeps its inflated size.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams)view.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
                lp.height = itemHeight;
                view.setLayoutParams(lp);
                if (holder.selectedMark != null) {
                    // The gray selection overlay gets the same full-cell size so it covers the
                    // icon and both labels.
                    RelativeLayout.LayoutParams markLp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                    holder.selectedMark.setLayoutParams(markLp);
                }
            }
            // Selection state is re-derived on every bind because a recycled view may still show
            // the marks of the row it displayed before.
            updateCheckBox(view, path);
        }
    }

    /**
     * Caches one cell's child views; stored as the cell's tag by newView and read back by bindView
     * and updateCheckBox.
     */
    static final class ViewHolder {
        TextView title;
        TextView size;
        ImageView icon;
        ImageView checkBox;
        ImageView selectedMark;
    }

    /**
     * Marshals model and backup callbacks onto the thread that created it; onActivityCreated
     * creates it on the UI thread. The weak reference lets a pending message outlive the fragment
     * without keeping it alive. Messages are dropped when the fragment is gone or not added.
     */
    static final class UiHandler extends Handler {
        private final WeakReference<AppSelectFragment> activityRef;

        UiHandler(AppSelectFragment frag) {
            activityRef = new WeakReference<AppSelectFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            AppSelectFragment frag = activityRef.get();
            if (frag != null && frag.isAdded()) {
                switch (msg.what) {
                    case 8: {
                        // loading finished
                        AppListManager.getInstance(frag.getActivity()).removeListener(frag.modelListener);
                        // Re-queries without a filter, so text already typed in the search box is
                        // not applied to the freshly loaded list.
                        Cursor cursor = frag.queryApps(null);
                        if (frag.adapter != null) {
                            frag.adapter.changeCursor(cursor);
                        } else {
                            frag.adapter = frag.new AppGridAdapter(frag.getActivity(), cursor);
                            frag.gridView.setAdapter(frag.adapter);
                        }
                        frag.gridView.setVisibility(View.VISIBLE);
                        frag.progressLayout.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        // loading started
                        int totalNum = (Integer)msg.obj;
                        frag.showProgress(R.string.refreshing, totalNum);
                        break;
                    }
                    case 9: {
                        // loading progress
                        int current = (Integer)msg.obj;
                        int total = msg.arg1;
                        // If a progress message arrives while the panel is hidden, the panel is
                        // shown first. Otherwise the counter would update a view the user cannot
                        // see.
                        if(frag.progressLayout.getVisibility() == View.GONE) {
                            frag.showProgress(R.string.refreshing, total);
                        }
                        frag.progressNumText.setText(current + "/" + total);
                        // Maps the count onto the wheel's 360 degrees. For example, 45 of 180 apps
                        // gives 45 * 360 / 180 = 90 degrees.
                        frag.progressWheel.setProgress((int)(current * 360.0f / total));
                        break;
                    }
                    case 4: {
                        // backup started
                        String name = (String)msg.obj;
                        // The dialog cannot be cancelled, so it stays up until the backup-finished
                        // message dismisses it.
                        frag.progressDialog = new ProgressDialog(frag.getActivity());
                        frag.progressDialog.setCancelable(false);
                        frag.progressDialog.setMessage(ShareHelper.toBlackText(name + " " + frag.getString(R.string.backuping_app)));
                        frag.progressDialog.show();
                        break;
                    }
                    case 5: {
                        // backup finished
                        int result = msg.arg1;
                        // arg1 holds the result code from BackupAppTask. COPIED and SAVED both
                        // show the same success toast, and any other value shows no toast, though
                        // the dialog is still dismissed below.
                        if (result == BACKUP_RESULT_FAILED) {
                            Toast.makeText(frag.getActivity(), frag.getString(R.string.backup_failed), Toast.LENGTH_LONG).show();
                        } else if (result == BACKUP_RESULT_SAVED || result == BACKUP_RESULT_COPIED) {
                            String name = (String)msg.obj;
                            Toast.makeText(frag.getActivity(), frag.getString(R.string.backup) + " "
                                    + name + ".apk to /sdcard/4ShareApps/backup", Toast.LENGTH_LONG).show();
                        }
                        // The dialog field is cleared after dismissal, so the next backup-started
                        // message creates a fresh dialog.
                        if (frag.progressDialog != null && frag.progressDialog.isShowing()) {
                            frag.progressDialog.dismiss();
                            frag.progressDialog = null;
                        }
                        break;
                    }
                    case 6: {
                        // Same panel switch as the loading-started message, but with the Loading
                        // label; obj must again be a boxed Integer total.
                        int totalNum = (Integer)msg.obj;
                        frag.showProgress(R.string.Loading, totalNum);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Set by the backup-started message and cleared by the backup-finished message, so it is
     * non-null only while a backup is running.
     */
    ProgressDialog progressDialog;

    GridView gridView;

    EditText searchEdit;

    ImageView searchDelete;

    LinearLayout progressLayout;

    ProgressWheel progressWheel;

    TextView progressNumText;

    LinearLayout adLayout;

    private TextView messageText;

    public DialogHelper appManager;

    /**
     * Result codes a backup-finished message carries in arg1; UiHandler compares them against the
     * BackupAppTask result.
     */
    public static int BACKUP_RESULT_FAILED = 0;

    public static int BACKUP_RESULT_COPIED = 1;

    public static int BACKUP_RESULT_SAVED = 2;

    public AppGridAdapter adapter;

    /**
     * Created in onActivityCreated; the model listener and the backup callbacks post to it, so
     * they depend on that method having run.
     */
    public Handler handler;

    /**
     * Index 0 to 5 chosen by the sort dialog, persisted as "SORTBY_199" in the "sort" preferences
     * and turned into orderClause by buildSortOrder.
     */
    public int sortBy = 0;

    private List<AppItem> appList = new ArrayList<AppItem>();

    /**
     * Cell width in pixels; it stays 0 until onActivityCreated computes it from the screen width.
     */
    private int itemWidth = 0;

    private int itemHeight = 0;

    private int itemMargin = 0;

    /**
     * Shared selection taken from the host activity. While it is null, taps change nothing and no
     * cell shows a check mark.
     */
    private FileSelection selectionCallback;

    public OnAppsLoadedListener listener;

    // first visible grid position at the last scroll state change
    int firstVisibleItem;

    /**
     * Receives AppListManager's loading callbacks, possibly off the UI thread, and turns each into
     * a handler message. onStart maps to 2, onProgress to 9, and both onEmpty and onLoaded to 8,
     * which ends loading.
     */
    AppListManager.AppListListener modelListener = new AppListManager.AppListListener() {

        @Override
        public void onStart(int totalNum) {
            appList.clear();
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = totalNum;
            handler.sendMessage(msg);
        }

        @Override
        public void onProgress(int total, int current) {
            Message msg = Message.obtain();
            msg.what = 9;
            msg.obj = current;
            // The total travels in arg1 and the current count in obj, which is the layout the
            // progress message handler reads.
            msg.arg1 = total;
            handler.sendMessage(msg);
        }

        @Override
        public void onEmpty() {
            handler.sendEmptyMessage(8);
        }

        @Override
        public void onLoaded(List<AppItem> datas) {
            // The host is notified with the loaded list before message 8 is posted, so it sees the
            // data before the grid re-queries.
            if (listener != null) {
                listener.onAppsLoaded(datas);
            }
            handler.sendEmptyMessage(8);
        }

    };

    /**
     * Initial value equals what buildSortOrder(0) produces. It is passed as the ORDER BY of every
     * query, and COLLATE LOCALIZED is Android SQLite's locale-aware collation.
     */
    String orderClause = "APP_TYPE ASC, APP_NAME  COLLATE LOCALIZED ASC ";
    AdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.apk_select_layout, container, false);
        gridView = (GridView)rootView.findViewById(R.id.grid);
        searchEdit = (EditText)rootView.findViewById(R.id.app_search_edit);
        searchDelete = (ImageView)rootView.findViewById(R.id.app_search_delete);
        progressLayout = (LinearLayout)rootView.findViewById(R.id.init_apk_progress_layout);
        progressWheel = (ProgressWheel)rootView.findViewById(R.id.spinningWheel);
        messageText = (TextView)rootView.findViewById(R.id.msg);
        progressNumText = (TextView)rootView.findViewById(R.id.progressNum);
        adLayout = (LinearLayout)rootView.findViewById(R.id.ad_layout);
        // A banner is created only when the ad config returns a placement id. It starts hidden,
        // and the scroll listener later reveals it.
        String appId = AdConfig.getBannerPlacementId(getActivity());
        if (!TextUtils.isEmpty(appId)) {
            adView = new AdView(getActivity(), appId, AdSize.BANNER_HEIGHT_50);
            adLayout.setVisibility(View.GONE);
            adLayout.addView(adView);
            adView.loadAd();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Dimensions, the dialog helper and the handler are set up only while the fragment is
        // attached to its activity.
        if (isAdded()) {
            appManager = DialogHelper.create(getActivity());
            handler = new UiHandler(this);
            int screenWidth = ShareHelper.getScreenWidth(getActivity());
            int numColumns = getResources().getInteger(R.integer.apk_grid_num_columns);
            // The grid has numColumns + 1 padding gaps across the screen. For example, a 1080 px
            // screen with 24 px padding and 3 columns gives (1080 - 24 * 4) / 3 = 328 px per cell.
            itemWidth = (screenWidth - getResources().getDimensionPixelSize(R.dimen.apk_grid_padding)
                    * ((numColumns + 1))) / numColumns;
            itemHeight = getResources().getDimensionPixelSize(R.dimen.apk_grid_item_caculate_height);
            itemMargin = getResources().getDimensionPixelSize(R.dimen.margin_48);
        }

        sortBy = getActivity().getSharedPreferences("sort",
                Context.MODE_PRIVATE).getInt("SORTBY_199", 0);
        // The clause must be rebuilt from the stored sort index before queryApps, which reads
        // orderClause.
        buildSortOrder(sortBy);
        Cursor cursor = queryApps(null);
        // The adapter field outlives a destroyed view, so a recreated view reuses the adapter with
        // a new cursor.
        if (adapter == null) {
            adapter = new AppGridAdapter(getActivity(), cursor);
        } else {
            adapter.changeCursor(cursor);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	// Runs on each scroll state change, not on every scrolled pixel, so the comparison
            	// uses only the position where the last state change happened.
            	int currentItem = view.getFirstVisiblePosition();
            	// show the ad when scrolling down, hide it when scrolling up
            	if(currentItem > firstVisibleItem) {
            	    if (adLayout != null && adLayout.getVisibility() != View.VISIBLE) {
                        // The banner bounces in over 600 ms and is made visible when the animation
                        // starts, so it is never animated while still hidden.
                        YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceInUp);
                        animationBuilder.duration(600L);
                        animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
                        animationBuilder.withListener(new Animator.AnimatorListener() {
                            
                            @Override
                            public void onAnimationStart(Animator animator) {
                                adLayout.setVisibility(View.VISIBLE);
                            }
                            
                            @Override
                            public void onAnimationEnd(Animator animator) {
                            }
                            
                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).playOn(adLayout);
                    }
            	} else if (currentItem < firstVisibleItem) {
            	    if (adLayout != null && adLayout.getVisibility() != View.GONE) {
                        adLayout.setVisibility(View.GONE);
                    }
            	}
            	firstVisibleItem = currentItem;
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
        // An empty or failed query means the provider has no apps yet, so the fragment waits for
        // the manager's load. Removing the listener before adding it keeps it registered at most
        // once.
        if ((cursor == null || cursor.getCount() == 0) && isAdded()) {
            AppListManager manager = AppListManager.getInstance(getActivity());
            manager.removeListener(modelListener);
            manager.listeners.add(modelListener);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text.
                if (s.length() > 0) {
                    searchDelete.setVisibility(View.VISIBLE);
                } else {
                    searchDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-queries with a substring match. For example, "map" becomes APP_NAME
                // LIKE '%map%', and sqlEscapeString quotes the pattern and doubles any single
                // quote in it. An empty box removes the filter.
                String keyword = searchEdit.getText().toString();
                String selection = null;
                if (!TextUtils.isEmpty(keyword)) {
                    selection = "APP_NAME LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%");
                }
                if (adapter != null) {
                    Cursor cursor = queryApps(selection);
                    adapter.changeCursor(cursor);
                    // One analytics event is sent per text change, carrying the current keyword.
                    adapter.notifyDataSetChanged();
                    AnalyticsTracker.getInstance(getActivity()).sendEvent(
                            "Search_App", keyword, "Null");
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCd, KeyEvent env) {
                // Enter runs the same filtered query, then hides the keyboard. Returning true
                // consumes the key so the box receives no newline.
                if (env.getAction() == KeyEvent.ACTION_DOWN
                        && keyCd == KeyEvent.KEYCODE_ENTER) {
                    if (searchEdit != null) {
                        String keyword = searchEdit.getText().toString();
                        String selection = null;
                        if (!TextUtils.isEmpty(keyword)) {
                            selection = "APP_NAME LIKE " + DatabaseUtils.sqlEscapeString("%" + keyword + "%");
                        }
                        if (adapter != null) {
                            Cursor cursor = queryApps(selection);
                            adapter.changeCursor(cursor);
                            adapter.notifyDataSetChanged();
                            AnalyticsTracker.getInstance(getActivity()).sendEvent(
                                    "Search_App", keyword, "Null");
                        }
                        ShareHelper.hideKeyboard(getActivity());
                    }
                    return true;
                }
                return false;
            }
        });

        searchDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the unfiltered list and hides the icon. setText("") then fires the text
                // watcher, which queries again with no filter and leaves the icon INVISIBLE rather
                // than GONE.
                reloadCursor();
                searchDelete.setVisibility(View.GONE);
                searchEdit.setText("");
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the grid hides the keyboard. Returning false lets the grid still
                // scroll and click.
                ShareHelper.hideKeyboard(getActivity());
                return false;
            }
        });

        // Without this host interface, selectionCallback stays null and item taps are ignored.
        if (getActivity() instanceof FileSelection.SelectionListener) {
            selectionCallback = ((FileSelection.SelectionListener)getActivity()).getSelection();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the banner and resets the wheel. It also unregisters from the manager so load
        // callbacks stop posting updates for a view that no longer exists.
        if (adView != null) {
            adView.destroy();
        }
        if (progressWheel != null) {
            progressWheel.spinning = false;
            progressWheel.progress = 0.0F;
            progressWheel.postInvalidate();
        }
        AppListManager.getInstance(getActivity()).removeListener(modelListener);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_select_file, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Context context = null;
        switch (item.getItemId()) {

            case R.id.menu_sort:
                context = getActivity();
                // The chosen index updates the field, rebuilds the clause and reloads the list
                // before committing it to preferences. The isAdded check skips all of this if the
                // fragment left while the dialog was open.
                new SortOrderDialog(getActivity(), 2, new SortOrderDialog.OnSortSelectedListener() {

                    @Override
                    public void onSelected(int sortBy) {
                        if (isAdded()) {
                            AppSelectFragment.this.sortBy = sortBy;
                            buildSortOrder(sortBy);
                            reloadCursor();
                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                                    "sort", Context.MODE_PRIVATE)
                                    .edit();
                            editor.putInt("SORTBY_199",
                                    sortBy);
                            // commit writes synchronously, so the new order is stored before the
                            // next onActivityCreated reads it.
                            editor.commit();
                        }
                    }
                }).show();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the grid for the progress panel and resets the counter to "0/total" and the wheel to
     * zero; message 8 later swaps them back.
     */
    void showProgress(int resId, int totalNum) {
        progressLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        messageText.setText(resId);
        progressNumText.setText("0/" + totalNum);
        progressWheel.setProgress(0);
    }

    /**
     * Shows the check mark and the gray overlay together only when the row's APK path is in the
     * shared selection, and hides both otherwise.
     */
    private void updateCheckBox(View view, String path) {
        if (view.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder)view.getTag();

            if (holder.checkBox != null) {
                if (selectionCallback != null
                        && selectionCallback.contains(path)) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                    holder.selectedMark.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// A host that does not implement OnAppsLoadedListener is tolerated; the cast failure is
    	// swallowed and listener stays null.
    	try {
			listener = (OnAppsLoadedListener)activity;
		} catch (ClassCastException e) {
			
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            // Only the column count is re-read on a configuration change; itemWidth keeps its
            // earlier value until onActivityCreated runs again.
            gridView.setNumColumns(getResources().getInteger(R.integer.apk_grid_num_columns));
        }
    }
    
    /**
     * Re-queries with no search filter but with the current orderClause. changeCursor closes the
     * previous cursor.
     */
    public void reloadCursor() {
        Cursor cursor = queryApps(null);
        if (adapter != null) {
            adapter.changeCursor(cursor);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A null projection returns every column. Any exception is logged and yields null, which an
     * adapter given through changeCursor shows as an empty grid.
     */
    Cursor queryApps(String selection) {
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(AppsProvider.CONTENT_URI, null, selection, null, orderClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    String buildSortOrder(int sortBy) {
        // APP_TYPE is always the primary key, and sortBy picks the secondary key. For example, 3
        // yields "APP_TYPE ASC, APP_SIZE_VALUE DESC ".
        this.orderClause = "APP_TYPE ASC, ";
        switch (sortBy) {
            case 0:
                orderClause += "APP_NAME  COLLATE LOCALIZED ASC ";
                break;
            case 1:
                orderClause += "APP_NAME  COLLATE LOCALIZED DESC ";
                break;
            case 2:
                orderClause += "APP_SIZE_VALUE ASC ";
                break;
            case 3:
                orderClause += "APP_SIZE_VALUE DESC ";
                break;
            case 4:
                orderClause += "APP_LAST_MODI_VALUE ASC ";
                break;
            case 5:
                orderClause += "APP_LAST_MODI_VALUE DESC ";
                break;
            default:
                break;
        }
        return orderClause;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Taps matter only when a host selection exists. The row is turned into a FileItem and
        // toggled in or out of the selection.
        if (isAdded() && selectionCallback != null) {
            AppGridAdapter adapter = (AppGridAdapter)gridView.getAdapter();
            Cursor cursor = (Cursor)adapter.getItem(position);
            FileItem item = new FileItem();
            item.name = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
            item.version = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
            // The file name joins the sanitized name and version. For example, "Maps" and "1.2"
            // give "Maps_1.2.apk" if sanitizing leaves both unchanged.
            item.fileName = FileUtils.sanitizeFileName(item.name) + "_" + FileUtils.sanitizeFileName(item.version) + ".apk";
            item.size = cursor.getLong(cursor.getColumnIndexOrThrow("APP_SIZE_VALUE"));
            item.type = 1;
            item.path = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
            item.packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
            selectionCallback.toggle(item);
            String path = item.path;

            // Only the tapped cell is refreshed, not the whole grid. Its child index is position
            // minus the first visible position, and cells off screen pick up their state when next
            // bound.
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();

            if (position >= first && position <= last) {
                updateCheckBox(gridView.getChildAt(position - first), path);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (!isAdded()) {
            return false;
        }
        // Returning true consumes the long press so no click follows it. The true is returned even
        // when the row lacks a package, path or name and no dialog is shown.
        AppGridAdapter adapter = (AppGridAdapter)gridView.getAdapter();
        Cursor cursor = (Cursor)adapter.getItem(position);
        final String apkPath = cursor.getString(cursor.getColumnIndexOrThrow("APP_APK_PATH"));
        final String appName = cursor.getString(cursor.getColumnIndexOrThrow("APP_NAME"));
        final String packageName = cursor.getString(cursor.getColumnIndexOrThrow("PACKAGE_NAME"));
        final String version = cursor.getString(cursor.getColumnIndexOrThrow("APP_VERSION"));
        if (isAdded() && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkPath) && !TextUtils.isEmpty(appName)) {
            final OperationDialog dialog = new OperationDialog(
                    getActivity());
            dialog.addItem(R.string.open,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Context context = getActivity();
                            if (context != null && !TextUtils.isEmpty(packageName)) {
                                // Starts the package's launch intent; any exception from getting
                                // or starting it is caught and only logged.
                                try {
                                    Intent intent = context
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(packageName);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.dismiss();
                            AnalyticsTracker.getInstance(getActivity())
                                    .sendEvent("Long_Press", "App",
                                            "Launch_" + packageName);
                        }
                    });
            dialog.addItem(R.string.backup, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The backup task runs in the background with execute. Its start and finish
                    // callbacks post messages 4 and 5 carrying the app name, and UiHandler shows
                    // the blocking dialog, the result toast and the dismissal on its thread.
                    new BackupAppTask(getActivity(), apkPath, appName, version, new BackupAppTask.BackupListener() {
                        
                        @Override
                        public void onStart() {
                            Message msg = new Message();
                            msg.obj = appName;
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                        
                        @Override
                        public void onProgress(long progress) {
                            
                        }
                        
                        @Override
                        public void onFinished(int result, File destFile) {
                            Message msg = new Message();
                            msg.obj = appName;
                            // arg1 carries the task's result code, which the finish message
                            // handler compares against the BACKUP_RESULT constants.
                            msg.arg1 = result;
                            msg.what = 5;
                            handler.sendMessage(msg);
                        }
                    }).execute(new Void[0]);
                    dialog.dismiss();
                    AnalyticsTracker.getInstance(getActivity()).sendEvent("Long_Press", "App", "Backup_" + packageName);
                }
            });
            dialog.show();
        }
        return true;
    }

}
