/*
 * Applies a theme passed in the launching intent, sets up the action bar with an up arrow, and
 * holds the shared image loader used by subclasses. The theme must be set before super.onCreate
 * builds any views, and the loader is fetched at the end of onCreate so the pause and resume hooks
 * find it. The back key and the home item both go through handleBackPress, which pops the fragment
 * back stack first; otherwise it calls DialogHelper.startMainForShare for a task root that is not
 * a MainForShareActivity, or finishes. onStop clears DialogHelper.initialized when none of this
 * package's processes is in the foreground.
 */
package com.drasara.android.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.drasara.android.R;
import com.drasara.util.DialogHelper;
import com.fw.basemodules.animal.BaseModuleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public abstract class BaseActivity extends BaseModuleActivity {
	private int themeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean themeChanged = false;
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra or a value of 0 or less keeps the manifest theme; only a positive id
			// is applied.
			themeId = intent.getIntExtra("EXTRA_THEME_ID", 0);
			if (themeId > 0) {
				setTheme(themeId);
				themeChanged = true;
			}

		}
		if (!themeChanged) {
			themeId = 0;
			if (themeId > 0) {
				setTheme(themeId);
			}
		}
		// super.onCreate runs after setTheme so the chosen theme reaches every view it inflates.
		super.onCreate(savedInstanceState);
		setupToolbar();

		getImageLoader();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String pkgName = getApplicationContext().getPackageName();
		// Clear the flag once no foreground process of this app is left.
		boolean stateRunInForegound = false;
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
				.getRunningAppProcesses();
		// A null process list counts as no foreground process, so the flag is cleared.
		if (runningAppProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
				// Only a process whose name equals the package name counts, so other named
				// processes of the app are ignored.
				if (info.processName.equals(pkgName)
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					stateRunInForegound = true;
					break;
				}
			}
		}

		if (!stateRunInForegound) {
			DialogHelper.initialized = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			// ImageLoader.getInstance is shared by every activity, so only the task root stops it
			// and empties its memory cache; activities closing above it leave it running.
			if(isTaskRoot()){
				imageLoader.stop();
				imageLoader.clearMemoryCache();
			}
		}
		System.gc();
	}

	protected void setupToolbar() {
		setActionBarTitle(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share, refresh and search return false so the selection is passed on to fragments; every
		// other id is consumed with true.
		switch (item.getItemId()) {
		case android.R.id.home:
			return handleBackPress();
		case R.id.menu_share:
			return false;
		case R.id.menu_refresh:
			return false;
		case R.id.menu_search:
			return false;
		default:
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handleBackPress returns true only after popping a fragment entry; when it returns false
		// the key also goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && handleBackPress()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when a back stack entry was popped; the other branches still start the
	 * share screen or finish, but report false.
	 */
	private boolean handleBackPress() {
		boolean handled = false;
		FragmentManager f_sManager = getSupportFragmentManager();
		if (f_sManager.getBackStackEntryCount() > 0) {
			f_sManager.popBackStack();
			handled = true;
		} else {
			if (!(this instanceof MainForShareActivity) && isTaskRoot()) {
				DialogHelper.startMainForShare(this);
			} else {
				finish();
			}
		}
		return handled;
	}

	protected ImageLoader imageLoader;

	public final ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	/**
	 * A null or empty title keeps the current text, while the up arrow and visibility are set
	 * every time; returns null when there is no support action bar.
	 */
	public final ActionBar setActionBarTitle(String title) {
		ActionBar ab = getDelegate().getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			if(!TextUtils.isEmpty(title)){
				ab.setTitle(title);
			}
			ab.show();
		}
		return ab;
	}

	/**
	 * Changes only the title text, leaving the up arrow and visibility as they are; a null or
	 * empty title is ignored.
	 */
	public final void updateTitle(String title) {
		ActionBar ab = getDelegate().getSupportActionBar();
		if (ab != null) {
			if(!TextUtils.isEmpty(title)){
				ab.setTitle(title);
			}
		}
	}
}
