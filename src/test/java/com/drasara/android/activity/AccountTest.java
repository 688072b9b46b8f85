package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.next;
import static com.drasara.android.activity.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.drasara.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerRule;

/** My links ask for an account: signing up by email opens them; a wrong password keeps the login screen with its error. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static void type(ActivityController<?> screen, String email, String password) {
        ((TextView) screen.get().findViewById(R.id.user_name)).setText(email);
        ((TextView) screen.get().findViewById(R.id.password)).setText(password);
    }

    @Test
    public void signUpOpensMyLinksAndAWrongPasswordIsRefused() throws Exception {
        ActivityController<SharedLinkFilesActivity> links = Robolectric.buildActivity(SharedLinkFilesActivity.class).setup();
        assertTrue(links.get().isFinishing());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next(links.get())).setup();
        login.get().findViewById(R.id.sign_up_with_email).performClick();
        ActivityController<RegistrationActivity> signUp =
                Robolectric.buildActivity(RegistrationActivity.class, next(login.get())).setup();
        Toolbar bar = signUp.get().findViewById(R.id.toolbar);
        assertEquals(Color.WHITE, HomeTest.text(bar, bar.getTitle().toString()).getCurrentTextColor());
        type(signUp, "cat@mail.example", "secret9");
        signUp.get().findViewById(R.id.sign_up_btn).performClick();
        started(signUp.get(), SharedLinkFilesActivity.class);
        assertTrue(signUp.get().isFinishing());
        assertTrue(!Robolectric.buildActivity(SharedLinkFilesActivity.class).setup().get().isFinishing());

        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("is_login_mode", true)).setup();
        type(login, "cat@mail.example", "wrong12");
        login.get().findViewById(R.id.login_by_email).performClick();
        TextView error = login.get().findViewById(R.id.error_hint);
        await(() -> error.getText().length() > 0);
        assertEquals(login.get().getString(R.string.error_incorrect_password), error.getText().toString());
        type(login, "cat@mail.example", "secret9");
        login.get().findViewById(R.id.login_by_email).performClick();
        started(login.get(), SharedLinkFilesActivity.class);
    }
}
