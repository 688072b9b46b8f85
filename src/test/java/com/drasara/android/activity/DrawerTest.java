package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.launch;
import static com.drasara.android.activity.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.components.IMService;
import com.drasara.util.AccountHelper;
import com.drasara.util.ShareHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.ServerRule;

/** The home's drawer: its rows, the profile it shows and edits, Check update, Settings with About and Log out. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainForShareActivity home = launch().get();
        home.findViewById(R.id.slide_menu_item_my_files).performClick();
        assertTrue(started(home, MyFilesActivity.class).getBooleanExtra("type", false));
        home.findViewById(R.id.slide_menu_item_backup).performClick();
        started(home, BackupActivity.class);
        home.findViewById(R.id.slide_menu_item_selfshare).performClick();
        started(home, InviteFriendsActivity.class);
        home.findViewById(R.id.slide_menu_item_clean).performClick();
        started(home, CleanActivity.class);
        home.findViewById(R.id.slide_menu_item_my_link).performClick();
        started(home, SharedLinkFilesActivity.class);
        home.findViewById(R.id.slide_menu_item_setting).performClick();
        started(home, ZalveViaSettingActivity.class);
        home.findViewById(R.id.slide_menu_item_feedback).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback%40mail.example", mail.getDataString());
        home.findViewById(R.id.slide_menu_item_rateus).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.raingbar));
    }

    @Test
    public void editedProfileShowsInTheDrawer() throws Exception {
        MainForShareActivity home = launch().get();
        // The default head icon shows on the header: its colour stands apart from the header's.
        ImageView icon = home.findViewById(R.id.slide_menu_header_user_icon);
        BufferedImage art = ImageIO.read(app.getResources().openRawResource(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        int header = ((ColorDrawable) home.findViewById(R.id.slide_menu_header_layout).getBackground()).getColor();
        int shown = art.getRGB(art.getWidth() / 2, art.getHeight() / 2);
        int distance = 0;
        for (int shift = 0; shift < 24; shift += 8) distance += Math.abs((shown >> shift & 0xFF) - (header >> shift & 0xFF));
        assertTrue("head icon " + Integer.toHexString(shown) + " on header " + Integer.toHexString(header), distance > 128);
        home.findViewById(R.id.slide_menu_header_layout).performClick();
        Intent edit = started(home, EditProfileActivity.class);
        ActivityController<EditProfileActivity> profile = Robolectric.buildActivity(EditProfileActivity.class, edit).setup();
        TextView name = profile.get().findViewById(R.id.id_edit_nickname);
        name.setText("");
        shadowOf(profile.get()).clickMenuItem(R.id.menu_done);
        assertEquals(app.getString(R.string.invalid_username), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.get().isFinishing());

        name.setText("Ann");
        GridView icons = profile.get().findViewById(R.id.head_icon_gv);
        ShadowLooper.idleMainLooper();
        icons.performItemClick(icons.getChildAt(2), 2, 2);
        shadowOf(profile.get()).clickMenuItem(R.id.menu_done);
        assertTrue(profile.get().isFinishing());
        shadowOf(home).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("Ann", ((TextView) home.findViewById(R.id.slide_menu_header_user_name)).getText().toString());
        assertEquals(ShareHelper.getHeadIconResId(app, 2), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void checkUpdateShowsOnceTheNewerVersionIsDownloaded() throws Exception {
        new File(server.getRoot(), "public").mkdirs();
        server.write("public/share-2.apk", "version 2");
        server.write("versions.json", "[{\"versionCode\":2,\"versionName\":\"2.0\",\"file\":\"share-2.apk\"}]");
        View hidden = launch().get().findViewById(R.id.slide_menu_item_checkupdate);
        await(() -> hidden.getVisibility() == View.GONE);

        IMService.prepareUpdate(app);
        MainForShareActivity home = launch().get();
        View checkUpdate = home.findViewById(R.id.slide_menu_item_checkupdate);
        await(() -> home.findViewById(R.id.corner).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, checkUpdate.getVisibility());
        checkUpdate.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.update_version, "2.0"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_version_name)).getText().toString());
    }

    @Test
    public void settingsAboutAndLogOut() throws Exception {
        assertEquals(0, AccountHelper.register(app, "ann@mail.example", "secret1"));
        MainForShareActivity home = launch().get();
        home.findViewById(R.id.slide_menu_item_setting).performClick();
        ZalveViaSettingActivity settings = Robolectric.buildActivity(ZalveViaSettingActivity.class,
                started(home, ZalveViaSettingActivity.class)).setup().get();

        settings.findViewById(R.id.about_linear).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, started(settings, AboutUsActivity.class)).setup().get();
        int[] links = {R.id.about_facebook, R.id.about_terms, R.id.about_privacy, R.id.homepage};
        String[] pages = {"https://www.facebook.com/droptool", "http://www.droptool.example/service_en.html",
                "http://www.droptool.example/policy_en.html", "http://www.droptool.example"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }

        View logOut = settings.findViewById(R.id.logout_linear);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(settings::isFinishing);
        assertNull(AccountHelper.getAccountInfo(app)[0]);
        assertEquals(View.GONE, Robolectric.buildActivity(ZalveViaSettingActivity.class).setup().get()
                .findViewById(R.id.logout_linear).getVisibility());
    }
}
