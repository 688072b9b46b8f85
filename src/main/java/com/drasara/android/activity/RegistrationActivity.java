/*
 * Lets a user create an account from an email and password. The sign-up click checks both fields
 * locally, then a RegisterTask calls AccountHelper.register off the UI thread while a progress
 * dialog shows. On success the activity closes, first opening SharedLinkFilesActivity unless the
 * launching intent set is_direct_back. On failure the message from AccountHelper.getErrorMessage
 * appears in the error hint and focus moves to the field the error code points at. A clickable
 * span in the login text switches to LoginActivity in login mode and passes is_direct_back on.
 */
package com.drasara.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.util.AccountHelper;
import com.beldavia.utils.BackgroundTask;

/**
 * Page to sign up with the email
 */
public class RegistrationActivity extends BaseActivity {

	EditText emailField;
	EditText passwordField;
	TextView signUpButton;
	TextView loginButton;
	TextView errorHint;
	private Toolbar toolbar;
	/**
	 * True from the task's onPreExecute until its onPostExecute. While it is set, sign-up clicks
	 * are ignored, so only one registration request runs at a time.
	 */
	boolean isRequesting;
	// when set, finish without opening the shared files page
	boolean isDirectBack;
	/**
	 * Holds the task most recently started by the sign-up click; the task's onCancelled clears it.
	 */
	RegisterTask registerTask = null;

	ProgressDialog progressDialog;

	/**
	 * Holds the last validation or server error text shown in errorHint, and is reset to null on
	 * each accepted click.
	 */
	String errorMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_by_email);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.actionbar_back);
		setTitle(getString(R.string.sign_up_with_email_hint));

		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to false when the extra is absent, so a plain launch leads to the shared
			// files page after sign-up.
			isDirectBack = intent.getBooleanExtra("is_direct_back", false);
		}

		emailField = (EditText) findViewById(R.id.user_name);
		passwordField = (EditText) findViewById(R.id.password);
		signUpButton = (TextView) findViewById(R.id.sign_up_btn);
		loginButton = (TextView) findViewById(R.id.login_in_btn);
		errorHint = (TextView) findViewById(R.id.error_hint);

		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRequesting && emailField.getText() != null
						&& passwordField.getText() != null) {
					errorMessage = null;
					String email = emailField.getText().toString();
					String password = passwordField.getText().toString();

					boolean cancel = false;
					View focusView = null;

					// The password is checked first and the email second, so when both are bad the
					// email message and focus win. For example, an empty email and an empty
					// password show error_email_required with focus on the email field.
					if (TextUtils.isEmpty(password)) {
						errorMessage = getString(R.string.error_password_required);
						focusView = passwordField;
						cancel = true;
					} else if (!AccountHelper.isValidPassword(password)) {
						errorMessage = getString(R.string.error_invalid_password);
						focusView = passwordField;
						cancel = true;
					}

					if (TextUtils.isEmpty(email)) {
						errorMessage = getString(R.string.error_email_required);
						focusView = emailField;
						cancel = true;
					} else if (!AccountHelper.isValidEmail(email)) {
						errorMessage = getString(R.string.error_invalid_email);
						focusView = emailField;
						cancel = true;
					}

					// Any failed check stops the request here. focusView is non-null whenever
					// cancel is true, because each failing branch sets both.
					if (cancel) {
						focusView.requestFocus();
						errorHint.setVisibility(View.VISIBLE);
						errorHint.setText(errorMessage);
					} else {
						registerTask = new RegisterTask(email, password);
						// Validation passed. The task hides errorHint in onPreExecute before the
						// request runs.
						registerTask.execute(new Void[] { null });
					}
				}
			}
		});
		// Turns the log_in word inside the log_in_hint sentence into a link. Any exception while
		// building the span is swallowed, and the button keeps its layout text.
		try {
			TextView tv = loginButton;
			String loginTxt = getString(R.string.log_in);
			String fullTxt = getString(R.string.log_in_hint, loginTxt);
			// Marks where the linked word starts; the span covers pos up to pos plus the word's
			// length.
			final int pos = fullTxt.indexOf(loginTxt);
			SpannableString ss = new SpannableString(fullTxt);
			ClickableSpan clickableSpan = new ClickableSpan() {
				public final void onClick(View widget) {
					startActivity(new Intent(RegistrationActivity.this,
							LoginActivity.class)
							.putExtra("is_login_mode", true).putExtra(
									"is_direct_back", isDirectBack));
					// Finishes so the sign-up page is not left beneath the login page.
					finish();
				};

				public final void updateDrawState(TextPaint ds) {
					ds.setUnderlineText(true);
					ds.setColor(getResources().getColor(
							R.color.theme_color_primary));
				}
			};
			ss.setSpan(clickableSpan, pos, pos + loginTxt.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			// A fully transparent highlight means tapping the link shows no colored press
			// background.
			tv.setHighlightColor(0x00000000);
		} catch (Exception e) {
			// ignore
		}
	}

	private final class RegisterTask extends BackgroundTask {

		private String email;
		private String password;

		private int errorCode;

		public RegisterTask(String email, String password) {
			this.email = email;
			this.password = password;
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			isRequesting = true;
			progressDialog = ProgressDialog.show(
					RegistrationActivity.this,
					"", getString(R.string.Loading));
			errorHint.setVisibility(View.GONE);
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// Zero from AccountHelper.register means success. Any other value is kept for the
			// message and focus choice in onPostExecute.
			errorCode = AccountHelper.register(
					RegistrationActivity.this, email, password);
			return errorCode == 0;
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);
			Boolean res = (Boolean) result;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (res) {
				// With is_direct_back set, finishing alone returns to whatever launched this page.
				if (!isDirectBack) {
					startActivity(new Intent(RegistrationActivity.this,
							SharedLinkFilesActivity.class));
				}
				finish();
			} else {
				errorMessage = AccountHelper.getErrorMessage(
						RegistrationActivity.this, errorCode, email);
				errorHint.setVisibility(View.VISIBLE);
				errorHint.setText(errorMessage);

				// these codes concern the email rather than the password
				if (errorCode == 101
						|| errorCode == 201
						|| errorCode == 302
						|| errorCode == 202) {
					emailField.requestFocus();
				} else {
					// Every nonzero code not listed above moves focus to the password field.
					passwordField.requestFocus();
				}
			}
			// Cleared last, so a new sign-up click is accepted only after the result has been
			// shown.
			isRequesting = false;
		}

		@Override
		protected final void onCancelled() {
			registerTask = null;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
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
		menu.clear();
		// Leaves the menu empty, so the toolbar offers only the back icon, which
		// onOptionsItemSelected handles.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing when the activity goes away during a request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
