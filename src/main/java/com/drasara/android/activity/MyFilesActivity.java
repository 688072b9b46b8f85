/*
 * Shows one fragment, chosen from the launching intent: FileTabsFragment when the "type" flag is
 * true and the channel is not special, and FileRecordFragment otherwise. The intent's extras are
 * passed to the fragment, the title is set to "my file", and the divider is hidden. The options
 * menu is inflated once, with search hidden.
 */
package com.drasara.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.drasara.android.R;
import com.drasara.android.fragment.FileRecordFragment;
import com.drasara.android.fragment.FileTabsFragment;
import com.drasara.util.ShareHelper;

/**
 * MyFile Activity
 */
public class MyFilesActivity extends ContainerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			boolean show_history_files = intent.getBooleanExtra("type", false);
			if (show_history_files && !ShareHelper.isSpecialChannel(this)){
				showFragment(FileTabsFragment.class, extras,
						FileTabsFragment.class.getName());
			} else{
				showFragment(FileRecordFragment.class, extras,
						FileRecordFragment.class.getName());
			}

		}
		updateTitle(getString(R.string.my_file));
		findViewById(R.id.id_divider).setVisibility(View.GONE);
	}

	@Override
	protected final void setupToolbar() {
		setActionBarTitle(getString(R.string.my_file));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		getSupportFragmentManager().findFragmentByTag(FileTabsFragment.class.getName());
	}

	boolean menuInflated;

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// The flag stops the menu from being inflated more than once if this method runs again on
		// the same menu.
		if (!menuInflated) {
			menuInflated = true;
			getMenuInflater().inflate(R.menu.menu, menu);
			menu.findItem(R.id.menu_search).setVisible(false);
		}

		return true;
	}
}
