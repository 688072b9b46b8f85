/*
 * Runs one screen in two modes, login and sign-up, chosen by the "is_login_mode" extra and later
 * switched by the back key or a clickable hint. In login mode, email and password are checked
 * locally and then EmailLoginTask runs. The Facebook buttons of both modes report to one
 * CallbackManager, fed from onActivityResult, and a returned token starts FacebookLoginTask. Both
 * tasks set loggingIn and show the shared progressDialog. On result code 0 they finish, first
 * opening SharedLinkFilesActivity unless "is_direct_back" was set; other codes become text in
 * errorHint. Email sign-up is handed to RegistrationActivity, and onDestroy cancels pending tasks
 * and closes the dialog.
 */
package com.drasara.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.drasara.android.R;
import com.drasara.util.AccountHelper;
import com.beldavia.utils.BackgroundTask;

public class LoginActivity extends BaseActivity {

    EditText userNameInput;
    EditText passwordInput;
    LoginButton loginFbButton;
    View loginLayout;

    LoginButton signUpFbButton;
    View signUpLayout;

    /**
     * Set when either task starts and cleared after its result, on cancel, or in onDestroy. Only
     * the email login click checks it, so taps are ignored while any login runs.
     */
    boolean loggingIn;
    /**
     * Both task references are kept so onDestroy can cancel whichever is still pending.
     */
    LoginActivity.EmailLoginTask emailLoginTask = null;
    LoginActivity.FacebookLoginTask facebookLoginTask = null;
    TextView loginByEmailView;
    TextView errorHint;
    TextView signUpWithEmailView;
    TextView signUpButton;
    private CallbackManager callbackManager;
    /**
     * The last validation or server message, shown through errorHint.
     */
    String errorMessage = null;
    /**
     * Shared by both tasks; each new task replaces the reference with its own dialog.
     */
    ProgressDialog progressDialog;
    /**
     * True shows the login layout and false the sign-up layout; handleBackPress flips it.
     */
    private boolean loginMode;
    /**
     * When true, a successful login only finishes this screen and the back key is not intercepted;
     * the value is also passed on to RegistrationActivity.
     */
    boolean directBack;
    private Toolbar toolbar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_signup);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
        // loginMode still holds its default false here, so the sign-up title is set; the title
        // below replaces it whenever an intent is present.
        setTitle(getString(loginMode ? R.string.log_in : R.string.sign_up));

        Intent intent = getIntent();
        if (intent != null) {
            loginMode = intent.getBooleanExtra("is_login_mode", false);
            setTitle(getString(loginMode ? R.string.log_in : R.string.sign_up));
            directBack = intent.getBooleanExtra("is_direct_back", false);
        }

        loginLayout = findViewById(R.id.login_layout);
        userNameInput = (EditText) findViewById(R.id.user_name);
        passwordInput = (EditText) findViewById(R.id.password);
        loginByEmailView = (TextView) findViewById(R.id.login_by_email);
        loginFbButton = (LoginButton) findViewById(R.id.login_fb_button_in_login);
        errorHint = (TextView) findViewById(R.id.error_hint);

        loginByEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loggingIn) {
                    return;
                }

                // Guards against either field returning a null Editable before toString is called.
                if (userNameInput.getText() == null || passwordInput.getText() == null) {
                    return;
                }

                errorMessage = null;
                View focusView = null;
                boolean cancel = false;
                String userName = userNameInput.getText().toString();
                String password = passwordInput.getText().toString();
                // The password is checked before the email, so when both fail the email message
                // and focus win. For example, two empty fields show error_email_required with
                // focus on the user name.
                if (TextUtils.isEmpty(password)) {
                    errorMessage = getString(R.string.error_password_required);
                    focusView = passwordInput;
                    cancel = true;
                } else if (!AccountHelper.isValidPassword(password)) {
                    errorMessage = getString(R.string.error_invalid_password);
                    focusView = passwordInput;
                    cancel = true;
                }
                if (TextUtils.isEmpty(userName)) {
                    errorMessage = getString(R.string.error_email_required);
                    focusView = userNameInput;
                    cancel = true;
                } else if (!AccountHelper.isValidEmail(userName)) {
                    errorMessage = getString(R.string.error_invalid_email);
                    focusView = userNameInput;
                    cancel = true;
                }
                // focusView is non-null whenever cancel is true, because every branch that sets
                // cancel also sets it.
                if (cancel) {
                    focusView.requestFocus();
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText(errorMessage);
                } else {
                    emailLoginTask = new EmailLoginTask(userName, password);
                    emailLoginTask.execute(new Void[]{null});
                }
            }
        });
        userNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit in either field hides a shown error.
                errorHint.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                errorHint.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        signUpLayout = findViewById(R.id.sign_up_layout);
        signUpWithEmailView = (TextView) findViewById(R.id.sign_up_with_email);
        signUpFbButton = (LoginButton) findViewById(R.id.login_fb_button_in_sign_up);

        signUpWithEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // directBack is forwarded, and finishing removes this screen so back from
                // registration does not return to it.
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class).
                        putExtra("is_direct_back", directBack));
                finish();
            }
        });
        signUpButton = (TextView) findViewById(R.id.sign_up_btn);

        // The hint is built for the mode read from the intent; handleBackPress rebuilds it after
        // each switch.
        applyClickableHint(signUpButton);
        if (!loginMode) {
            loginLayout.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.VISIBLE);
        } else {
            // Entering login mode starts from empty fields and a hidden, empty error hint, the
            // same reset handleBackPress performs.
            loginLayout.setVisibility(View.VISIBLE);
            userNameInput.setText("");
            passwordInput.setText("");
            errorHint.setText("");
            errorHint.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.GONE);
        }


        // One manager serves both Facebook buttons; onActivityResult forwards results to it, which
        // is what triggers the callbacks below.
        callbackManager = new CallbackManagerImpl();

        loginFbButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                // Without a token nothing happens and no message is shown. Only a cancel or an
                // error shows the toast.
                if (accessToken != null) {
                    String token = accessToken.getToken();
                    facebookLoginTask = new FacebookLoginTask(token);
                    facebookLoginTask.execute(new Void[0]);
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
            }
        });
        loginFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Same handling as the login-mode button, so a Facebook sign-up also logs in through
        // FacebookLoginTask.
        signUpFbButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                if (accessToken != null) {
                    String token = accessToken.getToken();
                    facebookLoginTask = new FacebookLoginTask(token);
                    facebookLoginTask.execute(new Void[0]);
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
            }
        });

        signUpFbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Logs in on the server with a Facebook access token. AccountHelper result code 0 means
     * success.
     */
    final class FacebookLoginTask extends BackgroundTask {

        private String accessToken;
        /**
         * Kept after doInBackground so a failure can be turned into a message.
         */
        private int resultCode;
        public FacebookLoginTask(String accessToken){
            this.accessToken = accessToken;
        }
        @Override
        protected void onPreExecute() {
            // Set before the dialog appears, so the email click is blocked for the whole Facebook
            // login.
            loggingIn = true;
            super.onPreExecute();
            progressDialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.Loading));
        }

        @Override
        protected Object doInBackground(Object[] params) {
            resultCode = AccountHelper.loginWithFacebook(LoginActivity.this,accessToken);
            // resultCode is kept in a field so onPostExecute can turn a failure into a message.
            return resultCode == 0;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Expects the Boolean returned by doInBackground, true only for result code 0.
            Boolean result = (Boolean) o;
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result) {
                // With directBack the caller's screen is simply resumed; otherwise
                // SharedLinkFilesActivity opens first and this screen then finishes.
                if (!directBack) {
                    startActivity(new Intent(LoginActivity.this, SharedLinkFilesActivity.class));
                }
                finish();
            } else {
                // No email is passed here, unlike the email task, which passes the entered
                // address.
                errorMessage = AccountHelper.getErrorMessage(LoginActivity.this, resultCode, null);
                errorHint.setVisibility(View.VISIBLE);
                errorHint.setText(errorMessage);
                // Focus moves to the password field even after a Facebook failure.
                passwordInput.requestFocus();
            }
            loggingIn = false;
        }

        @Override
        protected void onCancelled() {
            // Clearing the reference keeps onDestroy from cancelling this task a second time.
            facebookLoginTask = null;
            loggingIn = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private final class EmailLoginTask extends BackgroundTask {

        private String email;
        private String password;
        private int resultCode;

        public EmailLoginTask(String email, String password){
            this.email = email;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loggingIn = true;
            progressDialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.Loading));
            // Hides any earlier error as a new attempt starts.
            errorHint.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            resultCode = AccountHelper.login(LoginActivity.this,email,password);
            return resultCode == 0;
        }

        @Override
        protected void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result) {
                if (!directBack) {
                    startActivity(new Intent(LoginActivity.this, SharedLinkFilesActivity.class));
                }
                finish();
            } else {
                errorMessage = AccountHelper.getErrorMessage(LoginActivity.this, resultCode, email);
                errorHint.setVisibility(View.VISIBLE);
                errorHint.setText(errorMessage);
                passwordInput.requestFocus();
            }
            loggingIn = false;
        }

        @Override
        protected void onCancelled() {
            emailLoginTask = null;
            loggingIn = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the Facebook login result reaches the
        // button callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each pending task is asked to cancel and the reference dropped; loggingIn and the dialog
        // are reset regardless.
        if (emailLoginTask != null) {
            emailLoginTask.cancel();
            emailLoginTask = null;
        }
        if (facebookLoginTask != null) {
            facebookLoginTask.cancel();
            facebookLoginTask = null;
        }
        loggingIn = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes all items so the toolbar shows only the navigation icon.
        menu.clear();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only in login mode without directBack does back switch to sign-up instead of
            // leaving. In sign-up mode, or with directBack, the default back handling runs.
            if (loginMode && !directBack) {
                handleBackPress();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Flips the mode and swaps the layouts, resetting the login fields when entering login mode.
     * It then updates the title and rebuilds the hint for the new mode; the hint's clickable word
     * calls this too.
     */
    private void handleBackPress() {
        loginMode = !loginMode;
        if (!loginMode) {
            loginLayout.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            userNameInput.setText("");
            passwordInput.setText("");
            errorHint.setText("");
            errorHint.setVisibility(View.GONE);
            signUpLayout.setVisibility(View.GONE);
        }
        setTitle(getString(loginMode ? R.string.log_in : R.string.sign_up));
        applyClickableHint(signUpButton);
    }

    /**
     * Builds the hint for the current mode and makes its embedded word clickable. In login mode
     * the word is the sign-up string formatted into sign_up_hint, and a tap on it calls
     * handleBackPress.
     */
    private void applyClickableHint(TextView textView) {
        try {
            String baseText, clickableText;
            if (loginMode) {
                clickableText = getString(R.string.sign_up);
                baseText = getString(R.string.sign_up_hint, clickableText);
            } else {
                clickableText = getString(R.string.log_in);
                baseText = getString(R.string.log_in_hint, clickableText);
            }
            SpannableString spannableString = new SpannableString(baseText);
            // If the formatted hint does not contain the word, start is -1 and setSpan throws; the
            // catch then leaves the text view unchanged.
            int start = baseText.indexOf(clickableText);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    handleBackPress();
                }

                public void updateDrawState(TextPaint ds) {
                    // The clickable word is drawn underlined in the theme's primary color.
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.theme_color_primary));
                }
            }, start, start + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            // LinkMovementMethod is what delivers taps to the ClickableSpan.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // A highlight color of 0 is fully transparent, so tapping the word shows no highlight.
            textView.setHighlightColor(0);
        } catch (Exception e) {

        }

    }

}
