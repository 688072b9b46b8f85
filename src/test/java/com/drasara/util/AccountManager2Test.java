package com.drasara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drasara.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Accounts against the replacement server: an email taken twice, and a token that was logged out, are refused. */
@RunWith(RobolectricTestRunner.class)
public class AccountManager2Test {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aTakenEmailAndAnEndedTokenAreRefused() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, AccountManager2.register(app, "ann@mail.example", "secret1"));
        assertEquals(app.getString(R.string.error_email_occupied, "ann@mail.example"), AccountManager2.getErrorMessage(app,
                AccountManager2.register(app, "ann@mail.example", "secret2"), "ann@mail.example"));

        String stored = app.getSharedPreferences("USER_INFO", 0).getString("MY_ACCOUNT_INFO", "");
        assertTrue(AccountManager2.logout(app));
        app.getSharedPreferences("USER_INFO", 0).edit().putString("MY_ACCOUNT_INFO", stored).commit();
        assertFalse(AccountManager2.logout(app));
    }
}
