/*
 * Hosts the file picker: a ViewPager of selection tabs, in this order: a file browser, an optional
 * SD-card browser, apps, images, videos, music and three document lists, all sharing one
 * FileSelection. Selection callbacks update a share bar that shows the item count. The share
 * button either posts the selection as a FileListEvent and finishes, when the activity was
 * launched with IS_SELECTOR, or opens a ShareSheet in the bottom sheet and reports statistics.
 * Cancel, Back with a selection, and onStop each clear the selection and redraw the tabs. The
 * activity registers on EventBus in onCreate, to reload the app list or close, and unregisters in
 * onDestroy.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.drasara.android.R;
import com.drasara.android.common.RefreshListsEvent;
import com.drasara.android.common.ClosePickerEvent;
import com.drasara.android.common.ReloadListsEvent;
import com.drasara.android.fragment.AppSelectFragment;
import com.drasara.android.fragment.DocumentListFragment;
import com.drasara.android.fragment.FileListFragment;
import com.drasara.android.fragment.ImageSelectFragment;
import com.drasara.android.fragment.SelectMusicFragment;
import com.drasara.android.fragment.VideoSelectFragment;
import com.drasara.android.fragment.selection.FileSelection;
import com.drasara.transfer.server.event.FileListEvent;
import com.drasara.bean.AppItem;
import com.drasara.util.DialogHelper;
import com.drasara.util.ShareHelper;
import com.drasara.util.ShareSheet;
import com.drasara.util.ShareStatistics;
import com.drasara.view.MyPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MainSelectionActivity extends FragmentHostActivity implements
		AppSelectFragment.OnAppsLoadedListener, FileSelection.SelectionListener {
	private Toolbar toolbar;
	private LinearLayout shareNowLayout;
	private LinearLayout shareCancelLayout;
	LinearLayout shareBtnGroup;
	TextView shareNowText;
	private TabPagerAdapter pagerAdapter;
	private MyPagerSlidingTabStrip tabStrip;
	private ViewPager pager;

	/**
	 * The single selection every tab works against; it is handed out through getSelection and
	 * cleared by handleBackPress and onDestroy.
	 */
	FileSelection selectionAdapter;
	/**
	 * Replaced wholesale by onAppsLoaded when the app tab finishes loading.
	 */
	public List<AppItem> apps = new ArrayList<AppItem>();

	BottomSheetLayout bottomSheet;
	ShareSheet sender;
	private DialogHelper shareManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareHelper.lockPortrait(this);
		setContentView(R.layout.main_select_file);
		sender = new ShareSheet(this);
		shareManager = DialogHelper.create(this);
		selectionAdapter = new FileSelection(this);
		this.toolbar = ((Toolbar) findViewById(R.id.toolbar));
		setSupportActionBar(this.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_main_select_page_close);

		bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
		bottomSheet
				.setPeekSheetTranslation(getResources().getDimensionPixelSize(
						R.dimen.bottomsheet_default_peek_height));
		shareBtnGroup = (LinearLayout) findViewById(R.id.share_btn_group);
		this.tabStrip = ((MyPagerSlidingTabStrip) findViewById(R.id.app_select_file_pager_title_strip));
		this.tabStrip.setShouldExpand(true);
		pager = (ViewPager) findViewById(R.id.select_file_viewpager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		boolean hasSdCard = ShareHelper.hasSdCardPath(this);
		// The default lands on the Images tab in both layouts: with an SD card the order is file
		// 0, SD 1, apps 2, images 3; without one it is file 0, apps 1, images 2.
		int selectedIndex = hasSdCard ? 3 : 2;
		String inputPath = null;
		Intent intent = getIntent();
		if (intent != null) {
			// The "index" extra is a raw pager position, so a caller must allow for the SD tab
			// shifting every later tab by one.
			selectedIndex = intent.getIntExtra("index",
					hasSdCard ? 3 : 2);
			// Only the first file tab receives this path; it stays null when the intent has none.
			inputPath = intent.getStringExtra("dir_path");
		}
		// The integers 1 to 9 are the "type" argument each fragment gets, not pager positions; the
		// SD tab is added only when an SD path exists.
		pagerAdapter.addTabWithPath(new FileListFragment(),
				getString(R.string.tabs_file), 1, inputPath);
		if (hasSdCard){
			pagerAdapter.addTabWithPath(new FileListFragment(),
					getString(R.string.tabs_sdcard), 2, ShareHelper.getSdCardPath(this));
		}
		pagerAdapter.addTab(new AppSelectFragment(),
				getString(R.string.tabs_apk), 3);
		pagerAdapter.addTab(new ImageSelectFragment(),
				getString(R.string.tabs_image), 4);
		pagerAdapter.addTab(new VideoSelectFragment(),
				getString(R.string.tabs_video), 5);
		pagerAdapter.addTab(new SelectMusicFragment(),
				getString(R.string.tabs_music), 6);
		pagerAdapter.addTab(new DocumentListFragment(),
				getString(R.string.tabs_doc), 7);
		pagerAdapter.addTab(new DocumentListFragment(),
				getString(R.string.docs_archive), 8);
		pagerAdapter.addTab(new DocumentListFragment(),
				getString(R.string.docs_apk), 9);
		pager.setAdapter(pagerAdapter);
		this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Hides the keyboard and re-syncs the share bar with the selection count on every
				// page change; unlike refreshSelectionState, it does not reset the text when the
				// selection is empty.
				ShareHelper.hideKeyboard(MainSelectionActivity.this);
				if (selectionAdapter.items.size() > 0) {
					shareBtnGroup.setVisibility(View.VISIBLE);
					shareNowText.setText(getString(
							R.string.radar_send_name_count,
							selectionAdapter.items.size()));
				} else {
					shareBtnGroup.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		this.tabStrip.setViewPager(pager);
		// Set after the strip is bound to the pager, so the strip starts on the chosen tab.
		pager.setCurrentItem(selectedIndex);
		shareNowLayout = (LinearLayout) findViewById(R.id.share_now_linearlayout);
		shareCancelLayout = (LinearLayout) findViewById(R.id.share_cancle);
		shareNowText = (TextView) findViewById(R.id.share_now_textview);
		shareNowLayout.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// An empty selection only shows a toast, so neither branch below ever runs with
				// zero items.
				if (selectionAdapter.items.size() == 0) {
					Toast.makeText(MainSelectionActivity.this,
							getString(R.string.select_at_least_one),
							Toast.LENGTH_SHORT).show();
				} else {
					// The selector flag is read from the launching intent at click time; in that
					// mode the selection is handed back over EventBus instead of being shared.
					if (getIntent().getBooleanExtra("IS_SELECTOR", false)) {
						EventBus
								.getDefault()
								.post(new FileListEvent(
										selectionAdapter.getItems()));
						finish();
					} else {
						// In share mode the sheet opens inside this activity's bottom sheet and
						// the picker stays open.
						sender.share(MainSelectionActivity.this,
								(ArrayList) selectionAdapter
										.getItems(), bottomSheet);

						ShareStatistics
								.reportShareDetails(MainSelectionActivity.this,
										1,
										selectionAdapter.getItems());
					}
				}
			}
		});
		shareCancelLayout.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Cancel takes the same path as Back with a selection: the selection is cleared,
				// not the activity closed.
				handleBackPress();
			}
		});
		// Registered here and unregistered in onDestroy. The onEvent methods
		// below depend on this registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home icon is handled, by closing the picker; other items return false without
		// reaching the superclass.
		boolean handled = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		}
		return handled;
	}

	/**
	 * Updates the share bar from the selection size; when refreshFragments is true, it also tells
	 * each tab to redraw against the selection through the refresh call that fits its type. The
	 * null checks let it run whether or not onCreate has assigned the views and adapter yet.
	 */
	private void refreshSelectionState(boolean refreshFragments) {
		if (shareNowText != null && shareBtnGroup != null) {
			if (selectionAdapter != null && selectionAdapter.items.size() > 0) {
				shareBtnGroup.setVisibility(View.VISIBLE);
				shareNowText.setText(getString(R.string.radar_send_name_count,
						selectionAdapter.items.size()));
			} else {
				shareNowText.setText(getString(R.string.share));
				shareBtnGroup.setVisibility(View.GONE);
			}
		}
		if (refreshFragments) {
			if (pagerAdapter != null) {
				// Because getItem returns the stored instances, this redraws the fragments that
				// are actually shown, not new copies.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = pagerAdapter.getItem(i);
					if (fragment != null) {
						if (fragment instanceof AppSelectFragment) {
							AppSelectFragment appFragment = (AppSelectFragment) fragment;
							if (appFragment != null
									&& appFragment.adapter != null) {
								appFragment.adapter.notifyDataSetChanged();
							}
						} else if (fragment instanceof SelectMusicFragment) {
							SelectMusicFragment audioFragment = (SelectMusicFragment) fragment;
							if (audioFragment != null) {
								audioFragment.refresh();
							}
						} else if (fragment instanceof DocumentListFragment) {
							((DocumentListFragment) fragment).refresh();
						} else if (fragment instanceof VideoSelectFragment) {
							VideoSelectFragment videoFragment = (VideoSelectFragment) fragment;
							if (videoFragment != null) {
								videoFragment.refreshList();
							}
						} else if (fragment instanceof ImageSelectFragment) {
							ImageSelectFragment imageFragment = (ImageSelectFragment) fragment;
							if (imageFragment != null
									&& imageFragment.adapter != null) {
								imageFragment.adapter.notifyDataSetChanged();
							}
						} else if (fragment instanceof FileListFragment) {
							FileListFragment fileFragment = (FileListFragment) fragment;
							if (fileFragment != null
									&& fileFragment.listAdapter != null) {
								fileFragment.listAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the activity for another screen clears the selection, so the picker starts empty
		// when it comes back.
		handleBackPress();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The order matters: the selection is emptied first so the tab redraws see no selected items,
	 * then the file tabs also drop their own selected positions and paths.
	 */
	public final void handleBackPress() {
		if (selectionAdapter != null) {
			selectionAdapter.clear();
		}
		refreshSelectionState(true);
		// refreshTab takes the 1-based tab number: 1 is the file tab and 2 the SD tab.
		refreshTab(1);
		if (ShareHelper.hasSdCardPath(this)){
			refreshTab(2);
		}

	}

	/**
	 * Acts only when that tab is the current page, for example refreshTab(2) with the pager on
	 * position 1; otherwise it does nothing.
	 */
	private void refreshTab(int selectedIndex) {
		if (pager != null && pager.getCurrentItem() == selectedIndex - 1) {
			Fragment fragment = pagerAdapter.getItem(selectedIndex - 1);
			if (fragment != null && fragment instanceof FileListFragment) {
				FileListFragment fileFragment = (FileListFragment) fragment;
				if (fileFragment != null && fileFragment.listAdapter != null) {
					if (fileFragment.listAdapter.selectedPositions != null
							&& !fileFragment.listAdapter.selectedPositions
									.isEmpty()) {
						fileFragment.listAdapter.selectedPositions.clear();
					}

					if (fileFragment.fileBrowser.selectedPaths != null
							&& !fileFragment.fileBrowser.selectedPaths
									.isEmpty()) {
						fileFragment.fileBrowser.selectedPaths.clear();
					}
					fileFragment.listAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public final void onAppsLoaded(List<AppItem> items) {
		this.apps = items;
	}

	@Override
	protected void onDestroy() {
		if (selectionAdapter != null) {
			selectionAdapter.items.clear();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back is consumed in every case: with a selection it only clears it, and without one it
		// may finish or, on a file tab, navigate up.
		if (keyCode == KeyEvent.KEYCODE_BACK && pager != null) {
			if (selectionAdapter != null && selectionAdapter.items.size() > 0) {
				handleBackPress();
			} else {
				int selectedItem = pager.getCurrentItem();
				// On a file tab, the picker finishes only when navigateUp() returns true. Otherwise
				// Back is still reported as handled and nothing happens.
				if (selectedItem == 0) {
					if (canLeaveTab(1)) {
						finish();
					}
				} else if (selectedItem == 1 && ShareHelper.hasSdCardPath(this)) {
					if (canLeaveTab(2)) {
						finish();
					}
				} else {
					// Non-file tabs finish at once.
					finish();
				}
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Returns navigateUp()'s result for a file tab and false for any other fragment, which keeps
	 * Back from finishing.
	 */
	private boolean canLeaveTab(int tabIndex) {
		Fragment fragment = pagerAdapter.getItem(tabIndex - 1);
		boolean shouldLeave = false;
		if (fragment != null && fragment instanceof FileListFragment) {
			shouldLeave = ((FileListFragment) fragment).navigateUp();
		}
		return shouldLeave;
	}

	/**
	 * Holds the tab fragments created in onCreate. getItem(position) returns the stored instance rather
	 * than building a new one.
	 */
	public final class TabPagerAdapter extends FragmentPagerAdapter implements
			MyPagerSlidingTabStrip.TabStripAdapterListener {

		public TabPagerAdapter(FragmentManager manager) {
			super(manager);
			fragmentManager = manager;
		}

		List<TabInfo> tabs = new ArrayList<TabInfo>();
		private final FragmentManager fragmentManager;

		/**
		 * -1 is PagerAdapter.POSITION_UNCHANGED, so a data-set change keeps the existing pages in
		 * place.
		 */
		@Override
		public final int getItemPosition(Object object) {
			return -1;
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return tabs.get(position).title;
		}

		/**
		 * Every TabInfo is built with pageType -1, and the shown code never changes it.
		 */
		@Override
		public final int getPageType(int position) {
			return tabs.get(position).pageType;
		}

		@Override
		public final Fragment getItem(int position) {
			return tabs.get(position).fragment;
		}

		@Override
		public final int getCount() {
			return tabs.size();
		}

		private final class TabInfo {
			public Fragment fragment;
			public String title;
			public int pageType;

			public TabInfo(Fragment fragment, String title) {
				this.fragment = fragment;
				this.title = title;
				this.pageType = -1;
			}
		}

		/**
		 * The arguments must be set before the adapter hands the fragment to the pager, which is
		 * why onCreate adds all tabs before setAdapter.
		 */
		public final void addTab(Fragment fragment, String title, int tabType) {
			Bundle args = new Bundle();
			args.putInt("type", tabType);
			fragment.setArguments(args);
			tabs.add(new TabInfo(fragment, title));
		}

		public final void addTabWithPath(Fragment fragment, String title,
				int tabType, String dirPath) {
			Bundle args = new Bundle();
			args.putInt("type", tabType);
			args.putString("dir_path", dirPath);
			fragment.setArguments(args);
			tabs.add(new TabInfo(fragment, title));
		}
	}

	@Override
	public final void onItemAdded() {
		refreshSelectionState(false);
	}

	@Override
	public final void onItemRemoved() {
		refreshSelectionState(false);
	}

	@Override
	public final void onItemsAdded() {
	}

	@Override
	public final void onSelectionCleared() {
	}

	/**
	 * greenrobot EventBus delivers events to these onEvent methods by parameter type; both reload
	 * and refresh events rebuild the app list.
	 */
	public void onEvent(ReloadListsEvent event) {
		if (event != null) {
			refreshApkList();
		}
	}

	public void onEvent(RefreshListsEvent event) {
		if (event != null) {
			refreshApkList();
		}
	}

	/**
	 * Any ClosePickerEvent closes the picker, whatever its content.
	 */
	public void onEvent(ClosePickerEvent event) {
		finish();
	}

	/**
	 * Reloads only when the current page is the app tab; on any other tab the event is ignored.
	 */
	private void refreshApkList() {
		Fragment fragment = pagerAdapter.getItem(pager.getCurrentItem());
		if (fragment != null && fragment instanceof AppSelectFragment) {
			AppSelectFragment appFragment = (AppSelectFragment) fragment;
			if (appFragment != null) {
				appFragment.reloadCursor();
			}
		}
	}

	private int[] touchPosition = new int[2];

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		touchPosition[0] = (int) event.getX();
		touchPosition[1] = (int) event.getY();
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final FileSelection getSelection() {
		return selectionAdapter;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Builds a fresh DialogHelper to run the rating check when the activity comes back from
		// being stopped.
		DialogHelper.create(this).checkRatingOnRestart();
	}
}
