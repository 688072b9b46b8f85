package com.drasara.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.components.IMService;
import com.drasara.model.ReceivedFilesProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.ServerRule;

/** The home screen from the launcher: category tiles, received files, recommendations, toolbar, update dialog, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** The first view under root that shows text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps what the user sees as the text: the nearest clickable view around it. */
    static void tap(View root, String text) throws Exception {
        await(() -> text(root, text) != null);
        View view = text(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    /** The next screen that from starts, once it has. */
    static Intent next(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static Intent started(Activity from, Class<?> screen) throws Exception {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static ActivityController<MainForShareActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainForShareActivity.class, launch).setup();
    }

    /** The count that the category tile of that name shows, or "". */
    private CharSequence count(View list, int name) {
        View tile = text(list, app.getString(name));
        return tile == null ? "" : ((TextView) ((View) tile.getParent()).findViewById(R.id.file_count)).getText();
    }

    @Test
    public void categoryTilesOpenThePickerAtTheirTabTheCleanAndTheEditor() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        Files.write(new File(downloads, "a.txt").toPath(), new byte[10]);
        Files.write(new File(downloads, "b.pdf").toPath(), new byte[10]);
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        MainForShareActivity home = launch().get();
        View list = home.findViewById(android.R.id.list);
        await(() -> "2".contentEquals(count(list, R.string.download_title)) && "1".contentEquals(count(list, R.string.tabs_image)));

        tap(list, app.getString(R.string.tabs_image));
        Intent picker = started(home, MainSelectionActivity.class);
        assertEquals(2, picker.getIntExtra("index", -1));
        assertFalse(picker.getBooleanExtra("IS_SELECTOR", true));
        tap(list, app.getString(R.string.download_title));
        picker = started(home, MainSelectionActivity.class);
        assertEquals(0, picker.getIntExtra("index", -1));
        assertEquals(downloads.getAbsolutePath(), picker.getStringExtra("dir_path"));
        tap(list, app.getString(R.string.clean));
        started(home, CleanActivity.class);
        home.findViewById(R.id.category_edit_entry).performClick();
        started(home, CategoryEditActivity.class);
        tap(list, "+");
        started(home, CategoryEditActivity.class);
    }

    @Test
    public void aFileReceivedMeanwhileAndTheRecommendationsOpen() throws Exception {
        server.write("recommend.json", new String(Files.readAllBytes(Paths.get("stubs/server/sample/recommend.json"))));
        MainForShareActivity home = launch().get();
        View list = home.findViewById(android.R.id.list);
        await(() -> text(list, "Popular apps") != null);

        // The receive screen records the file it got, then closes: the home lists it.
        home.findViewById(R.id.btn_receive).performClick();
        ActivityController<TransferReceiveActivity> receive =
                Robolectric.buildActivity(TransferReceiveActivity.class, started(home, TransferReceiveActivity.class)).setup();
        File photo = new File(Environment.getExternalStorageDirectory(), "4ShareApps/image/sun.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[300]);
        ContentValues received = new ContentValues();
        received.put("APP_NAME", "sun.jpg");
        received.put("APP_APK_PATH", photo.getPath());
        received.put("APP_SIZE_VALUE", 300L);
        received.put("APP_LAST_MODI_VALUE", System.currentTimeMillis());
        received.put("FILE_TYPE", 2);
        received.put("STATUS", 2);
        app.getContentResolver().insert(ReceivedFilesProvider.CONTENT_URI, received);
        receive.pause().stop().destroy();

        tap(list, "sun.jpg");
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(photo.getPath(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getPath());
        home.findViewById(R.id.head_layout).performClick();
        assertTrue(started(home, MyFilesActivity.class).getBooleanExtra("type", false));

        await(() -> home.findViewById(R.id.image_fg) != null && text(list, "Player") != null);
        home.findViewById(R.id.image_fg).performClick();
        assertEquals("org.sample.notes", started(home, AppDetailsActivity.class).getStringExtra("pkg"));
        View player = text(list, "Player");
        ((View) player.getParent()).findViewById(R.id.group_item_fg).performClick();
        assertEquals("org.sample.player", started(home, AppDetailsActivity.class).getStringExtra("pkg"));
    }

    @Test
    public void toolbarEntriesAndButtons() throws Exception {
        MainForShareActivity home = launch().get();
        home.findViewById(R.id.main_invite_friends_entry).performClick();
        started(home, InviteFriendsActivity.class);
        home.findViewById(R.id.main_receive_entry).performClick();
        assertTrue(started(home, MyFilesActivity.class).getBooleanExtra("type", false));
        home.findViewById(R.id.main_gift_entry).performClick();
        started(home, SharingListActivity.class);
        home.findViewById(R.id.collapse_group_receive).performClick();
        started(home, TransferReceiveActivity.class);
        home.findViewById(R.id.collapse_group_send).performClick();
        assertFalse(started(home, MainSelectionActivity.class).getBooleanExtra("IS_SELECTOR", true));
    }

    @Test
    public void theUpdateNotificationOpensTheUpdateDialog() throws Exception {
        new File(server.getRoot(), "public").mkdirs();
        server.write("public/share-2.apk", "version 2");
        server.write("versions.json", "[{\"versionCode\":2,\"versionName\":\"2.0\",\"whatsNew\":\"Faster\",\"file\":\"share-2.apk\"}]");
        assertEquals(2, IMService.prepareUpdate(app).versionCode);
        Robolectric.buildActivity(MainForShareActivity.class, new Intent(app, MainForShareActivity.class)
                .putExtra("INTENT_SHOW_UPDATE_DIALOG", true)).setup();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals(app.getString(R.string.update_version, "2.0"),
                ((TextView) update.findViewById(R.id.update_version_name)).getText().toString());
        assertEquals("Faster", ((TextView) update.findViewById(R.id.update_what_new)).getText().toString());
    }

    @Test
    public void backLeavesTheHomeOrShowsTheRatingPromptOnce() {
        MainForShareActivity home = launch().get();
        app.getSharedPreferences("sort", 0).edit().putBoolean("show_rating_on_restart_or_exit", true).commit();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(home.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.raingbar));
        ShadowDialog.getLatestDialog().dismiss();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
