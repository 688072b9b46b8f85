/*
 * Hosts one fragment in the content frame and chooses it from the "class" and "bundle" extras of
 * the launching intent. onCreate and onNewIntent both pass the intent to handleIntent.
 * handleIntent acts only when there is no saved state, so after a restore the activity keeps the
 * fragments that the fragment manager brings back. showFragment reuses the fragment registered
 * under the tag or creates a new one, then swaps it into the frame. Back presses pop the fragment
 * back stack first, and activity results are forwarded to every added fragment.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.drasara.android.R;
import com.drasara.util.DialogHelper;

import java.util.List;

/**
 * FragmentHostActivity
 */
abstract public class FragmentHostActivity extends BaseActivity {

	/**
	 * Set only on a first launch whose intent carries FLAG_ACTIVITY_NEW_TASK; the bit mask
	 * separates that flag from any other flags on the intent.
	 */
	private boolean launchedAsNewTask = false;

    /**
	 * Handles an intent delivered to the running activity
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The saved state passed here is null, so an intent delivered later is treated like a
		// first launch and can replace the fragment being shown.
		handleIntent(intent, null);
	}

    /**
     * On create
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		handleIntent(getIntent(), savedInstanceState);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the fragment named in the intent extras on first launch
	 */
	private void handleIntent(Intent intent, Bundle savedInstanceState) {
		if (savedInstanceState == null ) {
			// Activity launched first time

			if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
				launchedAsNewTask = true;
			}

			List<Fragment> frags = getSupportFragmentManager().getFragments();
			if (frags != null) {
				frags.size();
			}

			// Show the fragment class named in the extras
			if (intent != null && intent.getStringExtra("class") != null) {
				String className = intent.getStringExtra("class");
				Bundle args = intent.getBundleExtra("bundle");
				intent.getData();

				try {
					// The class name is also used as the tag, so relaunching with the same class
					// reuses the fragment already registered under that tag. A name that cannot be
					// found is logged, and nothing is shown.
					Class<?> fragmentClass = Class.forName(className);
					showFragment((Class<? extends Fragment>) fragmentClass, args, fragmentClass.getName());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Puts the fragment with the given tag into the content frame,
	 * reusing a fragment with that tag if one exists and is not being removed
	 * 
	 * @param clss
	 * @param args
	 * @param tag tag name of the fragment
	 * */
	public final void showFragment(Class<? extends Fragment> clss,
			Bundle args, String tag) {

		Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
		// A fragment that is already being removed cannot be shown again, so a new instance is
		// built from args. When an existing fragment is reused, args are ignored.
		if (f == null || f.isRemoving()) {
			try {
				f = Fragment.instantiate(this, clss.getName(), args);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			List<Fragment> frags = fm.getFragments();
			if (frags != null) {
				frags.size();
			}

			ft.replace(R.id.content_frame, f, tag);
			// The replacement is never added to the back stack, so onKeyDown cannot pop it. A
			// commit made after the state is saved throws; the exception is caught and logged, and
			// the fragment is not shown.
			ft.commit();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle backkey
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when back-stack entries exist. Otherwise, when this activity is
		// the task root and is not MainForShareActivity, DialogHelper.startMainForShare is called,
		// and the default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// let fragment manager handle the back button
			FragmentManager fm = getSupportFragmentManager();
			// return true to prevent Activity finishing
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
				return true;
			} else {
				// start Home screen
				if (!(this instanceof MainForShareActivity) && 
						this.isTaskRoot()) {
					DialogHelper.startMainForShare(this);
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		if (outState == null) {
			outState = new Bundle();
		}
		super.onSaveInstanceState(outState);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null && fragments.size() > 0) {
			for (Fragment f : fragments) {
				// Null entries and fragments that are not added are skipped, so only attached
				// fragments receive the result.
				if (f != null && f.isAdded()) {
					f.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
}
