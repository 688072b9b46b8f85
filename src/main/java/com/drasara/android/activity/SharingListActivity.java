/*
 * Shows two SharingListFragment pages in a ViewPager with a tab strip under a toolbar. onCreate
 * registers each page with SharingPagerAdapter, which stores a type number in the fragment's
 * arguments and keeps an ordered list of fragment and title entries. The pager and tab strip read
 * pages, titles and counts from that list by position.
 */
package com.drasara.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.drasara.android.R;
import com.drasara.android.fragment.SharingListFragment;
import com.drasara.view.MyPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SharingListActivity extends FragmentHostActivity {
	private ViewPager viewPager;
	private SharingPagerAdapter pagerAdapter;
	private MyPagerSlidingTabStrip tabStrip;
	/**
	 * Kept in a field so setupToolbar can set the same title again later.
	 */
	String title;
	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.share_image_layout);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(this.toolbar);
		this.toolbar.setNavigationIcon(R.drawable.actionbar_back);
		title = getString(R.string.sharing);
		updateTitle(title);
		tabStrip = (MyPagerSlidingTabStrip) findViewById(R.id.app_select_file_pager_title_strip);
		tabStrip.setShouldExpand(true);
		viewPager = (ViewPager) findViewById(R.id.select_file_viewpager);
		pagerAdapter = new SharingPagerAdapter(
				getSupportFragmentManager());
		// The two pages are separate instances of the same class; only the type value, 0 here and
		// 1 below, tells them apart through their arguments.
		pagerAdapter.addFragment(new SharingListFragment(),
				getString(R.string.tabs_image_new), 0);
		pagerAdapter.addFragment(new SharingListFragment(),
				getString(R.string.tabs_image_hot), 1);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Opens on the first tab, the one added with type 0.
		viewPager.setCurrentItem(0);
	}

	@Override
	protected final void setupToolbar() {
		setActionBarTitle(title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removes any items already in the menu, so this screen shows none.
		menu.clear();
		return true;
	}

	public final class SharingPagerAdapter extends FragmentPagerAdapter
			implements MyPagerSlidingTabStrip.TabStripAdapterListener {
		private final FragmentManager fragmentManager;
		/**
		 * List order is page order; a position outside the list makes the get calls below throw
		 * IndexOutOfBoundsException.
		 */
		List<PageEntry> items = new ArrayList<>();

		public SharingPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			this.fragmentManager = fragmentManager;
		}

		@Override
		public final int getItemPosition(Object object) {
			// -1 equals PagerAdapter.POSITION_UNCHANGED, so after a data change the pager keeps
			// every page where it is instead of rebuilding it.
			return -1;
		}

		@Override
		public final CharSequence getPageTitle(int pos) {
			return this.items.get(pos).title;
		}

		@Override
		public final int getPageType(int position) {
			// This returns the entry's own type, which the constructor sets to -1; the type passed
			// to addFragment is stored only in the fragment's arguments.
			return this.items.get(position).type;
		}

		@Override
		public final Fragment getItem(int pos) {
			// The same stored instance is returned on every call for a position;
			// FragmentPagerAdapter calls this only when it has not already attached a fragment
			// there.
			return this.items.get(pos).fragment;
		}

		@Override
		public final int getCount() {
			return this.items.size();
		}

		public final void addFragment(Fragment fragment, String title, int type) {
			Bundle args = new Bundle();
			// Arguments must be set before the fragment is attached, so pages need to be added
			// before the adapter is given to the pager.
			args.putInt("type", type);
			fragment.setArguments(args);
			this.items.add(new PageEntry(fragment, title));
		}

		private final class PageEntry {
			public Fragment fragment;
			public String title;
			public int type;

			public PageEntry(Fragment fragment, String title) {
				this.fragment = fragment;
				this.title = title;
				this.type = -1;
			}
		}
	}

}
