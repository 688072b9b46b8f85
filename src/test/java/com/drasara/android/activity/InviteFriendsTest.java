package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.transfer.server.FileServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Invite from the launcher's toolbar: by Wi-Fi (this app's APK served over the hotspot), by Bluetooth, by a link. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private byte[] apk;

    private InviteFriendsActivity invite() throws Exception {
        apk = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
        MainForShareActivity main = Robolectric.buildActivity(MainForShareActivity.class).setup().get();
        main.findViewById(R.id.main_invite_friends_entry).performClick();
        return Robolectric.buildActivity(InviteFriendsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void stopServer() {
        FileServer.stopServer();
    }

    @Test
    public void byWifiServesThisAppAtTheUrlAndQrCodeShown() throws Exception {
        InviteFriendsActivity invite = invite();
        invite.findViewById(R.id.invite_friends_by_wifi_layout).performClick();
        ActivityController<ShareByWifiActivity> share =
                Robolectric.buildActivity(ShareByWifiActivity.class, shadowOf(invite).getNextStartedActivity()).setup();

        String url = ((TextView) share.get().findViewById(R.id.download_url)).getText().toString();
        assertEquals("http://127.0.0.1:5999/sc.apk", url);
        assertTrue(((ImageView) share.get().findViewById(R.id.icon_qr_code)).getDrawable() instanceof BitmapDrawable);
        // The copy takes 3 s, then the server starts.
        await(() -> {
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(apk, in.readAllBytes());
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        share.pause().stop().destroy();
        try (InputStream in = new URL(url).openStream()) {
            fail("still served after the page closed");
        } catch (IOException expected) {
        }
    }

    @Test
    public void byBluetoothSendsACopyOfThisAppAndByLinkSharesTheStoreLink() throws Exception {
        ComponentName bluetooth = new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(bluetooth);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(bluetooth, send);

        InviteFriendsActivity invite = invite();
        invite.findViewById(R.id.invite_friends_by_bluetooth_layout).performClick();
        Intent sent = next(invite);
        assertEquals(bluetooth, sent.getComponent());
        Uri copy = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(apk, Files.readAllBytes(new File(copy.getPath()).toPath()));

        invite.findViewById(R.id.invite_friends_by_link_layout).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_app_description) + "\r\n" + app.getString(R.string.share_app_link),
                link.getStringExtra(Intent.EXTRA_TEXT));
    }
}
