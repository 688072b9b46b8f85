/*
 * Builds a file-picking screen with two modes that share one layout: a folder browser with a
 * clickable breadcrumb bar, and a search box that matches installed apps and files. onCreateView
 * wires the views, the banner ad and the search listeners. onActivityCreated picks the storage
 * root, opens the starting directory and hooks up the FolderBrowser adapter, so navigation,
 * sorting and path-bar jumps change nothing until it has run. Taps on files and on the share
 * buttons in search rows hand FileItems to the FileSelection supplied by the host activity, and
 * adapters read that selection back through isSelected to draw checkboxes. Search results come
 * from a recursive walk on old platforms and from a MediaStore query otherwise.
 */
package com.drasara.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.drasara.android.R;
import com.drasara.android.activity.MainSelectionActivity;
import com.drasara.android.common.RefreshListsEvent;
import com.drasara.android.common.ReloadListsEvent;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.bean.AppItem;
import com.drasara.bean.FileItem;
import com.drasara.util.ImageOptions;
import com.drasara.util.ShareHelper;
import com.drasara.common.browse.FileLister;
import com.drasara.common.browse.FolderBrowser;
import com.drasara.view.SortOrderDialog;
import com.fw.basemodules.ad.config.AdConfig;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

public class FileListFragment extends Fragment implements View.OnClickListener {
	/**
	 * Index of the first visible row when the previous scroll state change happened; compared with
	 * the new one to tell whether the list moved down or up.
	 */
	private int lastFirstVisible;
	private ListView fileListView;
	private View searchHeader;
	/**
	 * Directory currently shown; set from the "dir_path" argument and updated on each navigation,
	 * so reloadList and navigateUp redraw the same place.
	 */
	String dirPath;
	private View searchBox;
	ImageView clearButton;
	EditText searchEdit;
	LinearLayout localSearchLayout;
	TextView emptyText;
	TextView appTitle;
	TextView fileTitle;
	ListView appListView;

	AppSearchAdapter appAdapter;
	LocalFileAdapter fileAdapter;
	CursorFileAdapter cursorAdapter;

	/**
	 * Replaced from MainSelectionActivity.apps on each search; if that is null, the search stops
	 * before apps or files are matched.
	 */
	List<AppItem> allApps = new ArrayList<AppItem>();
	/**
	 * AppSearchAdapter reads this field on every call, so assigning a new list and notifying is
	 * enough to refresh it.
	 */
	List<AppItem> appResults = new ArrayList<AppItem>();
	/**
	 * Files found by FileSearchTask, used only on the legacy path through LocalFileAdapter.
	 */
	List<File> fileResults = new ArrayList<File>();
	/**
	 * Pending legacy file search; cancelled and cleared before each new query and in
	 * onDestroyView.
	 */
	FileSearchTask searchTask;

	public FolderBrowser.FileAdapter listAdapter;

	AdView adView;
	LinearLayout adLayout;
	ListView fileList;
	RelativeLayout pathLayout;
	private LinearLayout pathContent;
	LinearLayout backLayout;
	private HorizontalScrollView pathScroll;
	private ImageView backButton;
	private RelativeLayout noContentLayout;
	private ImageView noContentIcon;
	private TextView noContentText;
	/**
	 * Listing state shared with fileBrowser: its currentDir and sortMode decide what listDirectory
	 * and openDirectory return.
	 */
	FileLister browseState;
	public FolderBrowser fileBrowser;
	/**
	 * Selection owned by the host activity when it implements FileSelection.SelectionListener;
	 * while null, every selection toggle in this class is skipped.
	 */
	FileSelection shareListener;
	/**
	 * Saved list scroll per directory path, written when a path-bar item is clicked and read back
	 * after entering a directory, so returning to it restores the old position.
	 */
	HashMap<String, ScrollPosition> scrollPositions;
	private TextView currentPathView;
	/**
	 * Deepest path drawn in the breadcrumb bar; it is kept while the user moves to one of its
	 * ancestors, so deeper segments stay visible and clickable.
	 */
	private String currentPath;
	/**
	 * Selector index from SortOrderDialog; -1 means none chosen yet, and the browser's sortMode is
	 * set to this index plus 1.
	 */
	private int sortOrder = -1;
	/**
	 * Storage root the browser stops at: the external storage directory, or the saved SD card path
	 * when the starting directory lies on it. MediaStore search results must also start with it.
	 */
	String rootPath;

	/**
	 * Column order matters: CursorFileAdapter.getView reads index 1 as the file path and index 2
	 * as the size.
	 */
	static final String[] PROJECTION = new String[] {
			MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE, };

	/**
	 * Inflates the layout and wires the browse list, the banner ad, the search box and its two
	 * result lists; the browser adapter itself is attached later in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.app_select_file_fragment_layout, container, false);
		fileList = (ListView) view.findViewById(R.id.select_file_lv);
		pathLayout = (RelativeLayout) view.findViewById(R.id.file_path_layout);
		backLayout = (LinearLayout) view.findViewById(R.id.app_file_back_layout);
		pathScroll = (HorizontalScrollView) view.findViewById(R.id.scrollview);
		pathContent = (LinearLayout) view.findViewById(R.id.app_file_path_content);

		backButton = (ImageView) view.findViewById(R.id.back_btn);

		noContentLayout = (RelativeLayout) view.findViewById(R.id.file_no_content_layout);
		noContentIcon = (ImageView) view.findViewById(R.id.file_no_content_icon);
		noContentText = (TextView) view.findViewById(R.id.file_no_content_tv);
		noContentIcon.setImageResource(R.drawable.no_file_icon);
		noContentText.setText(R.string.no_files_hint);
		// The no-files hint replaces the list whenever the browser adapter is empty.
		fileList.setEmptyView(noContentLayout);

		// Empty so that the first showPathBar call takes the given path as the breadcrumb.
		currentPath = "";
		scrollPositions = new HashMap<String, ScrollPosition>();

		adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
		// The banner is created only when a banner id is configured; it starts hidden and is
		// revealed by the scroll listener below.
		String adKeyString = AdConfig.getBannerId(getActivity());
		if(!TextUtils.isEmpty(adKeyString)){
			adView = new AdView(getActivity(), adKeyString, AdSize.BANNER_HEIGHT_50);
			adLayout.setVisibility(View.GONE);
			adLayout.addView(adView);
			adView.loadAd();
		}

		// Shows the ad when a scroll settles further down than the previous one and hides it when
		// it settles further up; an unchanged first row leaves it as it is.
		fileList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int firstVisibleItem = view.getFirstVisiblePosition();
				if (firstVisibleItem > lastFirstVisible) {
					if(adLayout != null && adLayout.getVisibility()!= View.VISIBLE) {
						YoYo.AnimationComposer animationBuilder = YoYo.with(Techniques.BounceInUp);
						animationBuilder.duration(600L);
						animationBuilder.interpolate(new AccelerateDecelerateInterpolator());
						animationBuilder.withListener(new Animator.AnimatorListener() {
							@Override
							public final void onAnimationEnd(Animator animator) {

							}

							@Override
							public final void onAnimationStart(Animator animator) {
								// Made visible as the bounce starts, so the animation plays on a
								// shown view instead of a gone one.
								adLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public final void onAnimationCancel(Animator animator) {

							}

							@Override
							public final void onAnimationRepeat(Animator animator) {

							}
						}).playOn(adLayout);
					}
				} else if (firstVisibleItem < lastFirstVisible) {
					// Scrolling back up hides the ad at once, with no animation.
					if(adLayout != null && adLayout.getVisibility()!= View.GONE) {
						adLayout.setVisibility(View.GONE);
					}
				}
				// Stored after each state change, so each comparison is against where the previous
				// scroll settled.
				lastFirstVisible = firstVisibleItem;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		searchBox = view.findViewById(R.id.main_search_box_layout);
		clearButton = (ImageView) view.findViewById(R.id.toolbar_search_delete);
		searchEdit = (EditText) view.findViewById(R.id.toolbar_search_edit);
		localSearchLayout = (LinearLayout) view.findViewById(R.id.local_search_layout);
		emptyText = (TextView) view.findViewById(R.id.select_file_empty);
		fileListView = (ListView) view.findViewById(R.id.select_file_listview);

		searchBox.setVisibility(View.VISIBLE);
		// The header holds the app matches and the two section titles; as a header of the file
		// results list it scrolls together with the file matches.
		searchHeader = LayoutInflater.from(getActivity()).inflate(R.layout.app_select_file_header, null);
		appTitle = (TextView) searchHeader.findViewById(R.id.search_title_app);
		fileTitle = (TextView) searchHeader.findViewById(R.id.search_title_file);
		appListView = (ListView) searchHeader.findViewById(R.id.select_app_listview);

		appAdapter = new AppSearchAdapter(getActivity());
		appListView.setAdapter(appAdapter);
		fileListView.addHeaderView(searchHeader);

		fileListView.setEmptyView(emptyText);
		// Before Honeycomb, file matches come from a filesystem walk into fileResults; later
		// releases bind a MediaStore cursor instead.
		if (isLegacyOs()) {
			fileAdapter = new LocalFileAdapter(getActivity());
			fileListView.setAdapter(fileAdapter);
		} else {
			cursorAdapter = new CursorFileAdapter(getActivity());
			fileListView.setAdapter(cursorAdapter);
		}

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The clear button and the result area appear as soon as the box holds text and
				// disappear when it is emptied.
				if (s.length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
					localSearchLayout.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
					localSearchLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit: it drops the previous app matches, cancels a pending walk
				// and searches again with the full text.
				String query = searchEdit.getText().toString();
				if (emptyText.getVisibility() == View.VISIBLE) {
					emptyText.setVisibility(View.GONE);
				}
				appResults.clear();
				if (searchTask != null) {
					searchTask.cancel();
					searchTask = null;
				}
				// An empty query, including the one set by the clear button, hides the app matches
				// and empties the file results.
				if (TextUtils.isEmpty(query)) {
					hideAppResults();
					if (isLegacyOs()) {
						fileResults.clear();
						fileAdapter.notifyDataSetInvalidated();
					} else {
						cursorAdapter.changeCursor(null);
					}
					return;
				}

				// Apps are taken from the host activity on each search; any other host keeps
				// whatever list this fragment already holds.
				if (getActivity() instanceof MainSelectionActivity) {
					MainSelectionActivity act = (MainSelectionActivity) getActivity();
					allApps = act.apps;
				}
				if (allApps == null) {
					return;
				}
				// Find all apps
				List<AppItem> result = new ArrayList<AppItem>();
				AppItem app;
				// Case-insensitive substring match on the label; apps with no label are skipped.
				// For the query "Cam", the labels "Camera" and "Webcam" both match.
				for(int i=0;i<allApps.size();i++){
					app = allApps.get(i);
					if(app != null && !TextUtils.isEmpty(app.label) && app.label.toLowerCase().contains(query.toLowerCase())){
						result.add(app);
					}
				}
				if (result.size() > 0) {
					// The nested app list is sized to fit every match at one row height each, e.g.
					// 3 matches at 48 px give 144 px, because it sits inside the header of another
					// list.
					int unitHeight = getResources().getDimensionPixelSize(R.dimen.list_item_hold_height);
					ViewGroup.LayoutParams params = appListView.getLayoutParams();
					params.height = unitHeight * result.size();
					appListView.setLayoutParams(params);
					appResults = result;
					appAdapter.notifyDataSetChanged();
					appListView.setVisibility(View.VISIBLE);
					appTitle.setVisibility(View.VISIBLE);
					fileTitle.setVisibility(View.VISIBLE);
				} else {
					hideAppResults();
				}

				// Find files in external storage
				if (isLegacyOs()) {
					// A fresh walk starts for each query; the previous one was cancelled above.
					searchTask = new FileSearchTask();
					searchTask.execute(new String[] { query });
				} else {
					// Matches rows whose title contains the query or whose path ends with it, with
					// a size above zero, under rootPath. With the query "notes" and the root
					// /storage/emulated/0, the path /storage/emulated/0/Download/notes matches by
					// its ending. Newest modified files come first.
					String selection = "((title LIKE '%' || ? || '%') OR (_data LIKE '%' || ?))" +
							" AND (_size > 0) AND (_data LIKE  ? || '%')";
					// The adapter owns the cursor: changeCursor closes the previous one.
					Cursor cursor = getActivity().getContentResolver().query(
							MediaStore.Files.getContentUri("external"), PROJECTION,
							selection, new String[] { query, query,rootPath }, "date_modified DESC");
					cursorAdapter.changeCursor(cursor);
				}
				// Sent for every non-empty query that reaches this point, so each keystroke
				// reports one event.
				AnalyticsTracker.getInstance(getActivity()).sendEvent("Search", query, "Null");

			}
		});

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter repeats the search done by afterTextChanged and then hides the keyboard;
				// true is returned only for Enter presses, and every other key passes through.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					if (searchEdit != null) {
						String query = searchEdit.getText().toString();
						if (emptyText.getVisibility() == View.VISIBLE) {
							emptyText.setVisibility(View.GONE);
						}
						appResults.clear();
						if (searchTask != null) {
							searchTask.cancel();
							searchTask = null;
						}
						if (TextUtils.isEmpty(query)) {
							hideAppResults();
							if (isLegacyOs()) {
								fileResults.clear();
								fileAdapter.notifyDataSetInvalidated();
							} else {
								cursorAdapter.changeCursor(null);
							}
						} else {
							if (getActivity() instanceof MainSelectionActivity) {
								MainSelectionActivity act = (MainSelectionActivity) getActivity();
								allApps = act.apps;
							}
							// Unlike the text watcher, a null app list here skips the search but
							// still hides the keyboard.
							if (allApps != null) {
								// Find all apps
								List<AppItem> result = new ArrayList<AppItem>();
								AppItem app;
								for(int i=0;i<allApps.size();i++){
									app = allApps.get(i);
									if(app != null && !TextUtils.isEmpty(app.label) && app.label.toLowerCase().contains(query.toLowerCase())){
										result.add(app);
									}
								}
								if (result.size() > 0) {
									int unitHeight = getResources().getDimensionPixelSize(R.dimen.list_item_hold_height);
									ViewGroup.LayoutParams params = appListView.getLayoutParams();
									params.height = unitHeight * result.size();
									appListView.setLayoutParams(params);
									appResults = result;
									appAdapter.notifyDataSetChanged();
									appListView.setVisibility(View.VISIBLE);
									appTitle.setVisibility(View.VISIBLE);
									fileTitle.setVisibility(View.VISIBLE);
								} else {
									hideAppResults();
								}

								// Find files in external storage
								if (isLegacyOs()) {
									searchTask = new FileSearchTask();
									searchTask.execute(new String[] { query });
								} else {
									String selection = "((title LIKE '%' || ? || '%') OR (_data LIKE '%' || ?))" +
											" AND (_size > 0) AND (_data LIKE  ? || '%')";
									Cursor cursor = getActivity().getContentResolver().query(
											MediaStore.Files.getContentUri("external"), PROJECTION,
											selection, new String[] { query, query,rootPath }, "date_modified DESC");
									cursorAdapter.changeCursor(cursor);
								}
								AnalyticsTracker.getInstance(getActivity()).sendEvent("Search", query, "Null");
							}
						}
						ShareHelper.hideKeyboard(getActivity());
					}
					return true;
				}
				return false;
			}
		});

		clearButton.setOnClickListener(this);
		return view;
	}

	/**
	 * Registers for RefreshListsEvent and ReloadListsEvent; the matching unregister is in
	 * onDestroy, so the two calls bracket the fragment's whole life.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Register for event callbacks
		EventBus.getDefault().register(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_select_file, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_sort:
				// The chosen index goes through setSortOrder, which re-sorts the current directory
				// and stores the choice.
				SortOrderDialog dlg = new SortOrderDialog(getActivity(), 7, new SortOrderDialog.OnSortSelectedListener() {
					@Override
					public void onSelected(int sortType) {
						setSortOrder(sortType);
					}

				});
				dlg.show();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses the storage root and starting directory and draws the path bar. Only when external
	 * storage is mounted does it build the FileLister and FolderBrowser pair and the list's click
	 * handlers.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		boolean mounted = false;
		SharedPreferences disPre = getActivity().getSharedPreferences("ZalveVia", 0);
		String sdCardPath = disPre.getString("sd_card_path", "");
		rootPath = Environment.getExternalStorageDirectory().getPath();

		Bundle args = getArguments();
		if (args != null) {
			dirPath = args.getString("dir_path");
			// Example: with a saved SD card path /storage/card and dir_path /storage/card/DCIM,
			// the root becomes the card; an empty dir_path or one outside the card falls back to
			// the external storage directory.
			if (!TextUtils.isEmpty(dirPath)
					&& !TextUtils.isEmpty(sdCardPath)
					&& !sdCardPath.equalsIgnoreCase("")
					&& dirPath.contains(sdCardPath)) {
				rootPath = sdCardPath;
			}else{
				rootPath = Environment.getExternalStorageDirectory().getPath();
			}
		}

		if (getActivity() instanceof FileSelection.SelectionListener) {
			FileSelection.SelectionListener listener = (FileSelection.SelectionListener) getActivity();
			shareListener = listener.getSelection();
		}

		pathLayout.setVisibility(View.VISIBLE);
		backLayout.setVisibility(View.VISIBLE);
		String path = rootPath;
		if(!TextUtils.isEmpty(dirPath)){
			path = dirPath;
		}
		showPathBar(getActivity(), path);

		String state = Environment.getExternalStorageState();
		// Read-only storage also counts as mounted, so browsing still works there.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			mounted = true;
		}

		// Without mounted storage, browseState and fileBrowser stay null: the back button gets no
		// handler, and sorting and path-bar clicks leave the directory unchanged.
		if (mounted && isAdded()) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result is ignored; navigateUp returns true only at the root, where
					// nothing moves.
					if(navigateUp()) {

					}
				}
			});
			browseState = new FileLister();

			String currentDir = rootPath;
			if(!TextUtils.isEmpty(dirPath)){
				currentDir = dirPath;
				showPathBar(getActivity(), dirPath);
			}
			// openDirectory loads the first listing; currentDir is then set here because later
			// code reads it to build child and parent paths.
			browseState.openDirectory(currentDir);
			browseState.currentDir = currentDir;
			SharedPreferences sp = getActivity().getSharedPreferences("sort", 0);
			// A sort order of zero or below means none has been chosen yet, so the stored selector
			// index is used, defaulting to 0 (name); sortMode is that index plus 1.
			if(sortOrder <= 0){
				sortOrder = sp.getInt("SORTBY_FILE", 0);
			}
			browseState.sortMode = sortOrder + 1;

			fileBrowser = new FolderBrowser(getActivity(), browseState, currentDir);
			fileBrowser.showCheckbox = true;
			// The adapter is an inner class of this FolderBrowser instance and gets the shared
			// selection as its checker.
			listAdapter = fileBrowser.new FileAdapter();
			listAdapter.checker = shareListener;

			// Browser callback: onListChanged follows the browser into a new directory and
			// restores any scroll saved for it; onItemClicked toggles a file in the selection.
			fileBrowser.listener = new FolderBrowser.OnFolderChangeListener() {
				@Override
				public void onListChanged() {
					if (!isAdded()) {
						return;
					}
					dirPath = browseState.currentDir;
					showPathBar(getActivity(), dirPath);
					// Jumps to the top first, so a directory with no saved position opens at its
					// start.
					fileList.setSelectionFromTop(0, 0);
					if(scrollPositions != null){
						if(fileList != null) {
							if(browseState != null) {
								String dirKey = browseState.currentDir;
								ScrollPosition hs = scrollPositions.get(dirKey);
								if(hs != null) {
									fileList.setSelectionFromTop(hs.firstVisiblePosition, hs.offsetTop);
								}
							}
						}
					}
				}

				@Override
				public void onItemClicked(File file, int position) {
					// Each toggle builds a fresh FileItem of type 0 from the file and passes it to
					// the selection's toggle, then flips the adapter's mark for the same row and
					// path and redraws.
					if(shareListener != null){
						FileItem shareFile = new FileItem();
						shareFile.name = file.getName();
						shareFile.title = file.getName();
						shareFile.path = file.getAbsolutePath();
						shareFile.size = file.length();
						shareFile.type = 0;
						shareListener.toggle(shareFile);
						listAdapter.toggleSelection(position, file.getAbsolutePath());
						listAdapter.notifyDataSetChanged();
					}
				}
			};

			fileBrowser.adapter = listAdapter;
			fileList.setAdapter(listAdapter);

			fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					if (!isAdded()) {
						return;
					}
					pathLayout.setVisibility(View.VISIBLE);
					backLayout.setVisibility(View.VISIBLE);
					// Entry names are relative to currentDir, so the full path is rebuilt here; an
					// entry that no longer exists only shows a toast.
					String file = fileBrowser.getEntry(position);
					File f = new File(browseState.currentDir + "/" + file);
					if (!f.exists()) {
						Toast.makeText(getActivity(), "file not exist", Toast.LENGTH_SHORT).show();
						return;
					}
					if (f.isDirectory()) {
						if (!f.canRead()) {
							Toast.makeText(getActivity(), "Can't read folder due to permissions", Toast.LENGTH_SHORT).show();
							return;
						}

						// Cancels any pending load, lists the folder with the current sort, and
						// moves dirPath and currentDir into it before the path bar is redrawn.
						fileBrowser.cancelLoad();
						fileBrowser.setEntries(browseState.listDirectory(f.getAbsolutePath()));
						dirPath = f.getAbsolutePath();
						browseState.currentDir = dirPath;
						showPathBar(getActivity(), browseState.currentDir);
					} else {
						if(shareListener != null){
							FileItem shareFile = new FileItem();
							shareFile.name = f.getName();
							shareFile.title = f.getName();
							shareFile.path = f.getAbsolutePath();
							shareFile.size = f.length();
							shareFile.type = 0;
							shareListener.toggle(shareFile);
							listAdapter.toggleSelection(position, f.getAbsolutePath());
							listAdapter.notifyDataSetChanged();
						}

					}
				}
			});

			fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (!isAdded()) {
						return false;
					}
					// A long press hands the entry's full path to ShareHelper.openFileWithChooser
					// instead of toggling its selection.
					String file = fileBrowser.getEntry(position);
					File f = new File(browseState.currentDir + File.separator + file);
					ShareHelper.openFileWithChooser(getActivity(),f.getAbsolutePath());
					AnalyticsTracker.getInstance(getActivity()).sendEvent(
							"Long_Press", "File", "Null");
					// Returning true consumes the long press, so no click follows it.
					return true;
				}
			});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!isAdded()){
			return;
		}
	}



	/**
	 * Re-applies the stored sort, which lists the current directory again, then redraws the
	 * breadcrumb for dirPath.
	 */
	private void reloadList(){
		setSortOrder(sortOrder);
		showPathBar(getActivity(), dirPath);
	}

	/**
	 * Maps the selector index to a sortMode one higher, e.g. 3 becomes 4; any value outside 0 to 5
	 * falls back to 1. Does nothing before onActivityCreated has built browseState, or once the
	 * fragment is detached.
	 */
	public final void setSortOrder(final int _sortOrder){
		if(browseState != null) {
			if(!isAdded()){
				return;
			}
			switch (_sortOrder) {
				case 0:
					browseState.sortMode = 1;
					break;
				case 1:
					browseState.sortMode = 2;
					break;
				case 2:
					browseState.sortMode = 3;
					break;
				case 3:
					browseState.sortMode = 4;
					break;
				case 4:
					browseState.sortMode = 5;
					break;
				case 5:
					browseState.sortMode = 6;
					break;
				default:
					browseState.sortMode = 1;
					break;
			}
			// The listing is rebuilt with the new mode, then the raw index is saved under
			// SORTBY_FILE, where onActivityCreated reads it while sortOrder is still unset.
			fileBrowser.setEntries(browseState.openDirectory(browseState.currentDir));
			fileBrowser.loadPathConfigs();
			SharedPreferences sp = getActivity().getSharedPreferences("sort", 0);
			final SharedPreferences.Editor edit = sp.edit();
			edit.putInt("SORTBY_FILE", _sortOrder);
			edit.commit();
			sortOrder = _sortOrder;
		}
	}

	/**
	 * Moves the browser to the parent of currentDir and returns false. It returns true only when
	 * already at rootPath, compared ignoring case. It returns false without moving when
	 * browseState is null or rootPath is empty; exceptions are caught and printed, and the result
	 * is then false.
	 */
	public final boolean navigateUp() {

		try {
			if(browseState == null || rootPath == null || rootPath.equalsIgnoreCase("")){
				return false;
			}
			if (!TextUtils.isEmpty(browseState.currentDir)
					&& rootPath.equalsIgnoreCase(browseState.currentDir)) {
				return true;
			}
			if (fileBrowser != null) {
				File dir = new File(browseState.currentDir);
				if (dir.exists()) {
					String parent = dir.getParent();
					if (!TextUtils.isEmpty(parent)) {
						// Sets sortMode from sortOrder before listing, so the parent is sorted the
						// same way as the child.
						browseState.sortMode = sortOrder + 1;
						browseState.currentDir = parent;
						fileBrowser.setEntries(browseState.listDirectory(parent));
						dirPath = parent;
					}
				}
			}
			// Redrawn even when no parent was found, using the unchanged dirPath.
			showPathBar(getActivity(), dirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Releases the banner and cancels a pending legacy search when the view goes away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adView != null) {
			adView.destroy();
		}
		
		if (searchTask != null) {
			searchTask.cancel();
			searchTask = null;
		}
	}

	/**
	 * Scroll state for one directory: the adapter position of the first visible row and its top
	 * edge in pixels relative to the list's top padding, the pair that setSelectionFromTop takes.
	 */
	final class ScrollPosition {
		int firstVisiblePosition;
		int offsetTop;

		public ScrollPosition(int firstVisiblePosition, int offsetTop) {
			this.firstVisiblePosition = firstVisiblePosition;
			this.offsetTop = offsetTop;
		}
	}

	/**
	 * Rebuilds the breadcrumb for path, one item per segment from the storage root down to
	 * currentPath, each clickable to jump to that folder. Any exception is caught and printed,
	 * leaving the bar as far as it was built.
	 */
	final void showPathBar(final Context context, final String path) {
		try {
			boolean isSdPath = false;
			int rootLength = 0;
			SharedPreferences disPre = getActivity().getSharedPreferences("ZalveVia", 0);
			String sdCardPath = disPre.getString("sd_card_path", "");
			String rootPath = Environment.getExternalStorageDirectory().getPath();
			// rootLength is the index of the root's last segment. For /storage/emulated/0, split
			// gives "", storage, emulated and 0, so rootLength is 3 and the first item drawn is
			// segment 3.
			if (!TextUtils.isEmpty(sdCardPath) && path.contains(sdCardPath)) {
				rootLength = sdCardPath.split(File.separator).length - 1;
				isSdPath = true;
			}else{
				rootLength = rootPath.split(File.separator).length - 1;
			}

			// currentPath is kept when path is one of its ancestors: moving from
			// /storage/emulated/0/Music/Rock to /storage/emulated/0/Music still shows 0, Music and
			// Rock, with Music highlighted. Moving to an unrelated folder replaces it.
			if(currentPath.isEmpty()||!currentPath.contains(path + File.separator)){
				currentPath = path;
			}
			// Index of path's last segment; the item at that index is drawn opaque and remembered
			// for scrolling.
			int pathLength = path.split(File.separator).length -1;
			final String[] list = currentPath.split(File.separator);

			if (list != null && list.length > 0) {
				pathContent.removeAllViews();
			}
			currentPathView = null;
			for(int i = rootLength; i < list.length; i++){
				View pathItem = LayoutInflater.from(context).inflate(R.layout.file_path_item, null,
						false);
				final TextView item = (TextView) pathItem
						.findViewById(R.id.file_path_name);
				ImageView arrow = (ImageView) pathItem
						.findViewById(R.id.file_path_arrow);
				// The same gray, with alpha 255 for the current folder and 119 for the others.
				if (i == pathLength) {
					item.setTextColor((255 << 24) | (0x66 << 16)
							| (0x66 << 8) | 0x66);
					currentPathView = item;
				} else {
					item.setTextColor((119 << 24) | (0x66 << 16)
							| (0x66 << 8) | 0x66);
				}
				// The root item has no arrow and is labelled as SD card or device storage instead
				// of with its folder name.
				if (i == rootLength) {
					arrow.setVisibility(View.GONE);
					item.setClickable(true);
					if(isSdPath){
						item.setText(context.getResources()
								.getString(R.string.sdcard));
					} else {
						item.setText(context.getResources()
								.getString(R.string.device));
					}
					pathContent.addView(pathItem);
					final int rootPos = rootLength;
					final int currentPos = i;
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View clicked) {
							// Joins segments 0 through rootPos with separators and no trailing
							// one; the leading empty segment makes the result start with "/", e.g.
							// /storage/emulated/0.
							StringBuilder sb = new StringBuilder();
							for(int j = 0; j < rootPos + 1; j++){
								if(j == currentPos){
									sb.append(list[j]);
								}else{
									sb.append(list[j]).append(File.separator);
								}
							}
							if(fileList != null) {
								if(browseState != null) {
									if(scrollPositions != null) {

										// Saves the scroll of the directory being left, keyed by
										// its path, before currentDir changes.
										int top = 0;
										View v = fileList.getChildAt(0);
										int pos = fileList.getFirstVisiblePosition();
										if (v != null) {
											top = v.getTop()
													- fileList.getPaddingTop();
										}
										String dirKey = browseState.currentDir;
										ScrollPosition hs = new ScrollPosition(
												pos, top);
										scrollPositions.put(dirKey,
												hs);
									}
								}
							}
							if(fileBrowser != null){
								fileBrowser.cancelLoad();
								browseState.currentDir = sb.toString();
								dirPath = sb.toString();
								fileBrowser.setEntries(browseState.listDirectory(sb.toString()));
								showPathBar(context, sb.toString());
							}
							// After the new listing, any position saved for the target directory
							// is restored.
							if(scrollPositions != null){
								if(fileList != null) {
									if(browseState != null) {
										String dirKey = browseState.currentDir;
										ScrollPosition hs = scrollPositions.get(dirKey);
										if(hs != null) {
											fileList.setSelectionFromTop(hs.firstVisiblePosition, hs.offsetTop);
										}
									}
								}
							}
						}
					});
				} else {
					final int index = i;
					item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same join up to this item's index; for index 4 of
							// /storage/emulated/0/Music/Rock it yields /storage/emulated/0/Music.
							StringBuilder sb = new StringBuilder();
							for(int j = 0; j < index + 1; j++){
								if(j == index){
									sb.append(list[j]);
								}else{
									sb.append(list[j]).append(File.separator);
								}
							}
							if(fileList != null) {
								if(browseState != null) {
									if(scrollPositions != null) {

										int top = 0;
										View v2 = fileList.getChildAt(0);
										int pos = fileList.getFirstVisiblePosition();
										if (v2 != null) {
											top = v2.getTop()
													- fileList.getPaddingTop();
										}
										String dirKey = browseState.currentDir;
										ScrollPosition hs = new ScrollPosition(
												pos, top);
										scrollPositions.put(dirKey,
												hs);
									}
								}
							}
							if(fileBrowser != null){
								fileBrowser.cancelLoad();
								browseState.currentDir = sb.toString();
								dirPath = sb.toString();
								fileBrowser.setEntries(browseState.listDirectory(sb.toString()));
								if(scrollPositions != null){
									if(fileList != null) {
										if(browseState != null) {
											String dirKey = browseState.currentDir;
											ScrollPosition hs = scrollPositions.get(dirKey);
											if(hs != null) {
												fileList.setSelectionFromTop(hs.firstVisiblePosition, hs.offsetTop);
											}
										}
									}
								}
								showPathBar(context, sb.toString());
							}
						}
					});
					item.setClickable(true);
					item.setText(list[i]);
					pathContent.addView(pathItem);
				}
				
				
			}
			// Deferred by 100 ms after the items are added. It scrolls the current folder's item
			// toward the left edge using its screen x, or goes to the far right when no item
			// matched pathLength.
			pathScroll.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currentPathView != null) {
						int[] loc = new int[2];
						currentPathView.getLocationOnScreen(loc);
						int index = 0;
						int x = loc[index] - 19;
                        pathScroll.smoothScrollTo(x, 0);
					} else {
						pathScroll.fullScroll(View.FOCUS_RIGHT);
					}
				}
			}, 100);

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only below Honeycomb; it chooses between the filesystem walk and the MediaStore query
	 * for search.
	 */
	static boolean isLegacyOs() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return true;
		}
		return false;
	}

	/**
	 * Clearing the text fires afterTextChanged with an empty query, which empties both result
	 * lists.
	 */
	@Override
	public void onClick(View clicked) {
		int id = clicked.getId();
		if (id == R.id.toolbar_search_delete) {
			searchEdit.setText("");
			localSearchLayout.setVisibility(View.GONE);
			ShareHelper.hideKeyboard(getActivity());
			return;
		}
	}

	/**
	 * Lets the search adapters draw a checkbox per path; false when no selection is available.
	 */
	public final boolean isSelected(String path) {
		return shareListener != null && shareListener.contains(path);
	}

	/**
	 * Hides the nested app list and both section titles together.
	 */
	final void hideAppResults() {
		appListView.setVisibility(View.GONE);
		appTitle.setVisibility(View.GONE);
		fileTitle.setVisibility(View.GONE);
	}

	/**
	 * Legacy search: doInBackground walks rootPath recursively, and onPostExecute hands the
	 * matches to LocalFileAdapter.
	 */
	private final class FileSearchTask extends BackgroundTask {

		@Override
		protected final Object doInBackground(Object[] params) {
			String[] args = (String[]) params;
			// Find files below the storage root
			List<File> files = new ArrayList<File>();
			// params carries the query as its only element.
			searchDirectory(new File(rootPath), args[0], files);
			return files;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The new list replaces fileResults only when it is non-empty; otherwise fileResults
			// stays cleared, and LocalFileAdapter.getCount then shows the empty text.
			List<File> files = (List<File>) result;
			fileResults.clear();
			if (files.size() > 0) {
				fileResults = files;
			}
			fileAdapter.notifyDataSetChanged();
		}

		private FileSearchTask() {
		}

		/**
		 * Depth-first walk that adds each file, never a folder, whose name contains the keyword
		 * ignoring case; a folder whose listFiles returns null or an empty array ends that branch.
		 */
		private void searchDirectory(File directory, String keyword,
									 List<File> files) {
			if (TextUtils.isEmpty(keyword)) {
				return;
			}
			File[] fileList = directory.listFiles();
			if (fileList == null || fileList.length <= 0) {
				return;
			}
			for (File file : fileList) {
				if (file.isDirectory()) {
					searchDirectory(file, keyword, files);
				} else {
					if (file.getName().toLowerCase().contains(keyword.toLowerCase())) {
						files.add(file);
					}
				}
			}
		}
	}

	/**
	 * Lists the app matches from appResults, drawing each with the icon for its APK path and with
	 * its label and size text; the share button toggles that APK in the selection.
	 */
	private final class AppSearchAdapter extends BaseAdapter {

		public Context context;

		@Override
		public final int getCount() {
			return appResults.size();
		}

		@Override
		public final Object getItem(int position) {
			return getAppAt(position);
		}

		private AppItem getAppAt(int position) {
			return appResults.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
								  ViewGroup parent) {
			final AppItem appInfo = getAppAt(position);
			final String filePath = appInfo.apkPath;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(R.layout.search_local_file_item,
						null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
				holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
				holder.shareView = convertView.findViewById(R.id.share_file_item);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = ShareHelper.getFileNameFromPath(filePath);
			int filetype = ShareHelper.getFileTypeCode(name);
			if (holder.icon != null) {
				if (filetype == 1) {
					ImageLoader.getInstance().displayImage("apk://" + filePath,
							holder.icon,
							ImageOptions.createIconOptions(
									R.drawable.app_icon_default,
									R.drawable.app_icon_default,
									R.drawable.app_icon_default));
				} else if (filetype == 2) {
					ImageLoader.getInstance().displayImage("file://" + filePath,
									holder.icon,
									ImageOptions.createIconOptions(R.drawable.img_icon,
											R.drawable.img_icon,
											R.drawable.img_icon));
				} else if (filetype == 3) {
					holder.icon.setImageResource(R.drawable.audio_icon);
				} else if (filetype == 4) {
					holder.icon.setImageResource(R.drawable.video_icon);
				} else {
					holder.icon.setImageResource(R.drawable.file_other_type_icon);
				}
			}

			holder.nameView.setText(appInfo.label);
			holder.sizeView.setText(appInfo.sizeText);

			// The checkbox follows the shared selection, so it is set on every getView instead of
			// being kept in the row.
			if (isSelected(filePath)) {
				holder.checkBox.setImageResource(R.drawable.checkbox_selected);
			} else {
				holder.checkBox.setImageResource(R.drawable.checkbox_normal);
			}

			// A new listener per bind captures this row's path; after toggling,
			// notifyDataSetChanged redraws the checkboxes.
			holder.shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View sv) {
					File f = new File(filePath);
					if (!f.exists()) {
						Toast.makeText(context, "file not exist",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(shareListener != null){
						FileItem shareFile = new FileItem();
						shareFile.name = f.getName();
						shareFile.title = shareFile.name;
						shareFile.path = f.getAbsolutePath();
						shareFile.size = f.length();
						shareFile.type = 0;
						shareListener.toggle(shareFile);
					}
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public AppSearchAdapter(Context context) {
			this.context = context;
		}
	}

	/**
	 * Lists fileResults for the legacy search path; rows look like those of the other search
	 * adapters.
	 */
	private final class LocalFileAdapter extends BaseAdapter {

		public Context context;

		@Override
		public final int getCount() {
			// getCount also drives the "no results" text: it is shown when there are no files, the
			// query is non-empty and the list is visible, and hidden as soon as any file is
			// present.
			int lenght = fileResults.size();
            if(lenght == 0){
                if(!TextUtils.isEmpty(searchEdit.getText().toString()) && emptyText.getVisibility() == View.GONE && fileListView.getVisibility() == View.VISIBLE){
                    emptyText.setVisibility(View.VISIBLE);
                }
            }else{
                if(emptyText.getVisibility() == View.VISIBLE){
                    emptyText.setVisibility(View.GONE);
                }
            }
			return lenght;
		}

		@Override
		public final Object getItem(int position) {
			return getFileAt(position);
		}

		private File getFileAt(int position) {
			return fileResults.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
								  ViewGroup parent) {
			final File file = getFileAt(position);
			final String filePath = file.getAbsolutePath();
			final long size = file.length();
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(R.layout.search_local_file_item,
						null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
				holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
				holder.shareView = convertView.findViewById(R.id.share_file_item);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String name = ShareHelper.getFileNameFromPath(filePath);
			int filetype = ShareHelper.getFileTypeCode(name);
			if (holder.icon != null) {
				if (filetype == 1) {
					ImageLoader.getInstance().displayImage("apk://" + filePath,
							holder.icon,
							ImageOptions.createIconOptions(
									R.drawable.app_icon_default,
									R.drawable.app_icon_default,
									R.drawable.app_icon_default));
				} else if (filetype == 2) {
					ImageLoader.getInstance().displayImage("file://" + filePath,
									holder.icon,
									ImageOptions.createIconOptions(R.drawable.img_icon,
											R.drawable.img_icon,
											R.drawable.img_icon));
				} else if (filetype == 3) {
					holder.icon.setImageResource(R.drawable.audio_icon);
				} else if (filetype == 4) {
					holder.icon.setImageResource(R.drawable.video_icon);
				} else {
					holder.icon.setImageResource(R.drawable.file_other_type_icon);
				}
			}

			holder.nameView.setText(name);
			String s = ShareHelper.formatFileSize(size);
			holder.sizeView.setText(s);

			if (isSelected(filePath)) {
				holder.checkBox.setImageResource(R.drawable.checkbox_selected);
			} else {
				holder.checkBox.setImageResource(R.drawable.checkbox_normal);
			}

			holder.shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					File file = new File(filePath);
					if (!file.exists()) {
						Toast.makeText(context, "file not exist",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(shareListener != null){
						FileItem shareFile = new FileItem();
						shareFile.name = file.getName();
						shareFile.path = file.getAbsolutePath();
						shareFile.size = file.length();
						shareFile.type = 0;
						shareListener.toggle(shareFile);
					}
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

		public LocalFileAdapter(Context context) {
			this.context = context;
		}
	}

	/**
	 * Cursor-backed search results for newer platforms; rows are built in getView straight from
	 * the cursor, so newView and bindView are bypassed.
	 */
	private final class CursorFileAdapter extends
			android.support.v4.widget.CursorAdapter {

		public Context context;

		@Override
		public final int getCount() {
			int lenght = super.getCount();
            if(lenght == 0){
                if(!TextUtils.isEmpty(searchEdit.getText().toString()) && emptyText.getVisibility() == View.GONE && fileListView.getVisibility() == View.VISIBLE){
                    emptyText.setVisibility(View.VISIBLE);
                }
            }else{
                if(emptyText.getVisibility() == View.VISIBLE){
                    emptyText.setVisibility(View.GONE);
                }
            }
			return lenght;
		}

		@Override
		public final View getView(int position, View convertView,
								  ViewGroup parent) {
			// Without a cursor super.getCount is 0, so the list has no rows to ask for here.
			Cursor cur = this.mCursor;
			cur.moveToPosition(position);
			// Columns 1 and 2 follow PROJECTION: the DATA path and the SIZE in bytes.
			final String filePath = cur.getString(1);
			final long size = cur.getLong(2);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater(null).inflate(R.layout.search_local_file_item,
						null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.file_name);
				holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);
				holder.shareView = convertView.findViewById(R.id.share_file_item);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = ShareHelper.getFileNameFromPath(filePath);
			int filetype = ShareHelper.getFileTypeCode(name);
			if (holder.icon != null) {
				if (filetype == 1) {
					ImageLoader.getInstance().displayImage("apk://" + filePath,
							holder.icon,
							ImageOptions.createIconOptions(
									R.drawable.app_icon_default,
									R.drawable.app_icon_default,
									R.drawable.app_icon_default));
				} else if (filetype == 2) {
					ImageLoader.getInstance().displayImage("file://" + filePath,
									holder.icon,
									ImageOptions.createIconOptions(R.drawable.img_icon,
											R.drawable.img_icon,
											R.drawable.img_icon));
				} else if (filetype == 3) {
					holder.icon.setImageResource(R.drawable.audio_icon);
				} else if (filetype == 4) {
					holder.icon.setImageResource(R.drawable.video_icon);
				} else {
					holder.icon.setImageResource(R.drawable.file_other_type_icon);
				}
			}

			holder.nameView.setText(name);
			String s = ShareHelper.formatFileSize(size);
			holder.sizeView.setText(s);

			if (isSelected(filePath)) {
				holder.checkBox.setImageResource(R.drawable.checkbox_selected);
			} else {
				holder.checkBox.setImageResource(R.drawable.checkbox_normal);
			}

			holder.shareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					File file = new File(filePath);
					if (!file.exists()) {
						Toast.makeText(context, "file not exist",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(shareListener != null){
						FileItem shareFile = new FileItem();
						shareFile.name = file.getName();
						shareFile.title = shareFile.name;
						shareFile.path = file.getAbsolutePath();
						shareFile.size = file.length();
						shareFile.type = 0;
						shareListener.toggle(shareFile);
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		@Override
		public final View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}
		
		@Override
		public final void bindView(View v, Context context, Cursor cursor) {
		}

		public CursorFileAdapter(Context context) {
			super(context, null);
			this.context = context;
		}
	}
	/**
	 * Row views looked up once per inflated row and kept in its tag for reuse by all three search
	 * adapters.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView nameView;
		TextView sizeView;
		ImageView checkBox;
		View shareView;
	}

	/**
	 * greenrobot EventBus calls onEventMainThread methods on the main thread; both events reload
	 * the current directory with the stored sort.
	 */
	public void onEventMainThread(final RefreshListsEvent event){
		if(event != null){
			reloadList();
		}
	}

	public void onEventMainThread(final ReloadListsEvent event){
		if(event != null){
			reloadList();
		}
	}

	/**
	 * Unregisters from EventBus, ending the event deliveries that began in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
