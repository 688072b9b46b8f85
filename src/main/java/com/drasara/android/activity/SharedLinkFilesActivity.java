/*
 * Hosts a SharedLinkFragment behind an account check: onCreate sends the user to LoginActivity
 * when no account value is stored, and otherwise sets up the toolbar and a bottom sheet, then
 * places one SharedLinkFragment in the content frame. The fragment is registered under its class
 * name as a tag, so a later onCreate finds and reuses it instead of adding a copy. The public
 * bottomSheet field is the sheet for this screen, and onKeyDown lets Back close it before the
 * screen is left.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.drasara.android.R;
import com.drasara.android.fragment.SharedLinkFragment;
import com.drasara.util.AccountHelper;

import java.util.List;

public class SharedLinkFilesActivity extends BaseActivity {
	public BottomSheetLayout bottomSheet;
	boolean optionsMenuCreated;
	private Toolbar toolbar;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// The links belong to an account: without one the account screen comes first, and it opens
		// this screen again once signed in.
		if (TextUtils.isEmpty(AccountHelper.getAccountInfo(this)[1])) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_share_link);
		this.toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(this.toolbar);
		this.toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.my_links));
		this.bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
		// The sheet's peek height comes from a dimension resource, so it scales with screen
		// density.
		this.bottomSheet.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.bottomsheet_default_peek_height));
		String fragmentTag = SharedLinkFragment.class.getName();
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
			// A fragment found by tag but already being removed cannot be put back, so a fresh
			// instance is made in that case too.
			if (fragment == null || fragment.isRemoving()) {
				try {
					fragment = Fragment.instantiate(this, SharedLinkFragment.class
							.getName(), null);
				} catch (Exception e) {
					// If instantiation fails, onCreate returns with the layout shown but the
					// content frame left empty.
					e.printStackTrace();
					return;
				}
			}
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			List<Fragment> existFragments = fragmentManager.getFragments();
			if (existFragments != null) {
				existFragments.size();
			}
			// Replace drops whatever sits in content_frame and attaches the fragment under the
			// class-name tag that the lookup above searches for.
			fragmentTransaction.replace(R.id.content_frame, fragment,
					fragmentTag);
			fragmentTransaction.commit();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void setupToolbar() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!this.optionsMenuCreated) {
			this.optionsMenuCreated = true;
			return true;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home id arrives when the navigation icon set in onCreate is tapped, and it closes
		// this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when the sheet is showing; otherwise default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.bottomSheet.isSheetShowing()) {
			// The cast selects the Runnable overload of dismissSheet and passes no follow-up
			// action.
			this.bottomSheet.dismissSheet((Runnable) null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
