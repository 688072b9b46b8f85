package com.drasara.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drasara.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerRule;

/** Accounts against the replacement server: register, a refused password, log in, log out; a logged-out token is refused. */
@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void registersLogsInAndOut() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(0, AccountHelper.register(app, "ann@mail.example", "secret1"));
        assertEquals(app.getString(R.string.error_email_occupied, "ann@mail.example"), AccountHelper.getErrorMessage(app,
                AccountHelper.register(app, "ann@mail.example", "secret2"), "ann@mail.example"));

        int refused = AccountHelper.login(app, "ann@mail.example", "secret2");
        assertEquals(app.getString(R.string.error_incorrect_password), AccountHelper.getErrorMessage(app, refused, null));
        assertTrue(refused > 0);

        assertEquals(0, AccountHelper.login(app, "ann@mail.example", "secret1"));
        String stored = app.getSharedPreferences("USER_INFO", 0).getString("MY_ACCOUNT_INFO", "");
        assertNotNull(AccountHelper.getAccountInfo(app)[1]);
        assertTrue(AccountHelper.logout(app));
        assertNull(AccountHelper.getAccountInfo(app)[0]);

        app.getSharedPreferences("USER_INFO", 0).edit().putString("MY_ACCOUNT_INFO", stored).commit();
        assertFalse(AccountHelper.logout(app));
    }
}
