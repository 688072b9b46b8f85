package com.drasara.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import com.drasara.android.R;
import com.drasara.android.customview.PageControlView;
import com.drasara.android.fragment.ScreenShotFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotActivity extends FragmentActivity {

	protected ViewPager viewPager;
	protected ScreenShotPagerAdapter pagerAdapter;
	private ArrayList<String> screenshotUrls;
	public ProgressBar loadingProgress;
	public ImageLoader imageLoader;
	private PageControlView pageControl;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.screenshot_activity);
		screenshotUrls = new ArrayList<String>();
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			screenshotUrls = intent.getStringArrayListExtra("SCREENSHOT_LIST");
			// A null or empty list leaves nothing to show, and the return skips all view setup.
			if (screenshotUrls == null || screenshotUrls.size() == 0) {
				this.finish();
				return;
			}
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			viewPager.setPageMargin(12);
			loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
			pagerAdapter = new ScreenShotPagerAdapter(this);

			int iSize = screenshotUrls.size();
			for (int i = 0; i < iSize; i++) {
				String url = screenshotUrls.get(i);
				if (url != null && url.startsWith("http://")) {
					Bundle bundle = new Bundle();
					bundle.putString("SSUrl", screenshotUrls.get(i));
					pagerAdapter.fragments.add(pagerAdapter.new PageInfo(
							ScreenShotFragment.class.getName(), bundle));
				}
			}
			// Every URL was skipped, so the pager would be empty.
			if (pagerAdapter.fragments.size() == 0) {
				this.finish();
				return;
			}

			viewPager.setAdapter(pagerAdapter);
			// INDEX defaults to 0, the first page.
			int index = getIntent().getIntExtra("INDEX",0);
			viewPager.setCurrentItem(index);
			// The listener is registered after setCurrentItem, so the starting position reaches
			// the indicator through the direct setCurrentPage call below rather than through
			// onPageSelected.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int position) {
				}

				@Override
				public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					pageControl.setCurrentPage(position);
				}});

			pageControl = (PageControlView) findViewById(R.id.imagePageControl);
			pageControl.setCount(screenshotUrls.size());
			pageControl.setCurrentPage(index);
			imageLoader = ImageLoader.getInstance();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			// Resumes the loading that onPause paused.
			imageLoader.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (imageLoader != null) {
			// Stops loading and frees bitmaps cached in memory once the gallery closes.
			imageLoader.stop();
			imageLoader.clearMemoryCache();
		}
		pagerAdapter = null;
		System.gc();
	}

	/**
	 * State pager adapter: pages far from the current one are destroyed with their saved state
	 * kept, and getItem rebuilds them on demand.
	 */
	final class ScreenShotPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Page descriptions in display order. onCreate fills this list before setAdapter, and
		 * getCount reports its size.
		 */
		List<PageInfo> fragments = new ArrayList<ScreenShotPagerAdapter.PageInfo>();

		private Context context;

		public ScreenShotPagerAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			context = activity;
		}

		final class PageInfo {

			String className;
			Bundle args;

			public PageInfo(String className, Bundle args) {
				this.args = args;
				this.className = className;
			}

		}

		public Fragment getItem(int position) {
			PageInfo pageInfo = fragments.get(position);
			// Creates a new fragment of the stored class each time it is called, passing the URL
			// bundle as its arguments.
			return Fragment.instantiate(context, pageInfo.className,
					pageInfo.args);

		}

		public int getCount() {
			return fragments.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}
}
