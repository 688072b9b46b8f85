/*
 * Settings page with an About entry, a fixed version label and a Log out row. The Log out row is
 * visible only when the USER_INFO preferences hold a non-empty MY_ACCOUNT_INFO string. Tapping it
 * opens a confirmation dialog whose positive button starts LogoutTask, which calls
 * AccountHelper.logout off the UI thread behind a progress dialog. On success the activity
 * finishes; otherwise a toast reports the failure. The dialog and task are kept in fields so that
 * onPostExecute can dismiss the confirmation and onDestroy can cancel a running task.
 */
package com.drasara.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.util.AccountHelper;
import com.beldavia.utils.BackgroundTask;

public class ZalveViaSettingActivity extends BaseActivity {
	private SharedPreferences sp;
	private Toolbar toolbar;
	boolean menuInflated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perferences);
		sp = getSharedPreferences("sort", 0);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.setting));

		// about
		RelativeLayout aboutLayout = (RelativeLayout) findViewById(R.id.about_linear);
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ZalveViaSettingActivity.this,
						AboutUsActivity.class));
			}
		});

		// App version

		TextView versionTV = (TextView) findViewById(R.id.current_version);
		versionTV.setText("(1.3.4.5)");

		// 注销
		RelativeLayout logout = (RelativeLayout) findViewById(R.id.logout_linear);
		pg = (ProgressBar) findViewById(R.id.pg);
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(ZalveViaSettingActivity.this)
						.setTitle(getString(R.string.log_out))
						.setMessage(getString(R.string.dialog_log_out_msg))
						.setPositiveButton(getString(R.string.log_out),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Kept in mTask so onDestroy can cancel a logout that is
										// still running.
										mTask = new LogoutTask();
										mTask.execute(new Void[] {});
									}
								}).setNegativeButton(getString(R.string.cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancel only closes the confirmation, and no task
												// is created.
												dialog.dismiss();
											}
										}).create();
				dialog.show();
			}
		});

		SharedPreferences preferences = null;
		boolean isLogin = false;
		if (this != null) {
			preferences = getSharedPreferences("USER_INFO", 0);
			if (preferences != null) {
				String userInfo = preferences.getString("MY_ACCOUNT_INFO", ""); //$NON-NLS-1$
				// A missing key yields the empty default, which counts as logged out and hides the
				// Log out row.
				if (!TextUtils.isEmpty(userInfo)) {
					isLogin = true;
				}
			}
		}

		logout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
	}

	ProgressBar pg;
	AlertDialog dialog;
	LogoutTask mTask;

	final class LogoutTask extends BackgroundTask {

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ZalveViaSettingActivity.this,
					"", getString(R.string.Loading));
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// The boolean from AccountHelper.logout becomes the task result that onPostExecute
			// reads.
			if (AccountHelper.logout(ZalveViaSettingActivity.this)) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);
			Boolean res = (Boolean) result;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Closes the confirmation dialog as well, since its button only started the task.
			dialog.dismiss();
			if (res) {
				// Logged out, so the settings page closes.
				finish();
			} else {
				Toast.makeText(ZalveViaSettingActivity.this,
						"login out failure", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onCancelled() {
			// Cleared so that onDestroy does not call cancel on a task that has already been
			// cancelled.
			mTask = null;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	ProgressDialog progressDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTask != null) {
			// Asks a running logout to cancel and drops the reference when the page closes.
			mTask.cancel();
			mTask = null;
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menuInflated flag limits inflation to the first call.
		if (!menuInflated) {
			menuInflated = true;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu, menu);
			MenuItem searchItem = menu.findItem(R.id.menu_search);
			// Search has no use on this page, so the item from the shared menu resource stays
			// hidden.
			searchItem.setVisible(false);
		}
		return true;
	}

}
