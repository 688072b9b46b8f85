package com.drasara.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.model.TestAppList;
import com.drasara.model.AppListManager$1;
import com.drasara.model.BackupAppsProvider;
import com.drasara.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Backup from the drawer: search, sort, select all, copy with records, view the folder, the backed badge and the history. */
@RunWith(RobolectricTestRunner.class)
public class BackupAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** An installed launcher app whose APK has the given size, the bigger the newer. */
    private void install(String pkg, String label, int size) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), new byte[size]);
        apk.setLastModified(size * 1000L);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static String[] names(ListView list) {
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString();
        }
        return names;
    }

    @Test
    public void backUpFromTheDrawer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install("com.example.notes", "Notes", 3000);
        install("com.example.atlas", "Atlas", 1000);
        // The start-up service fills the app list this way.
        new AppListManager$1(TestAppList.fresh(app)).run();

        ActivityController<MainForShareActivity> home = Robolectric.buildActivity(MainForShareActivity.class).setup();
        home.get().findViewById(R.id.slide_menu_item_backup).performClick();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().get();
        idle(500);
        ListView list = backup.findViewById(R.id.installed_app_lv);
        // This app first, then the others newest first.
        assertArrayEquals(new String[] {"Share", "Notes", "Atlas"}, names(list));

        EditText search = backup.findViewById(R.id.app_search_edit);
        search.setText("not");
        idle(200);
        assertArrayEquals(new String[] {"Notes"}, names(list));
        backup.findViewById(R.id.app_search_delete).performClick();
        shadowOf(backup).clickMenuItem(R.id.menu_backup_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_order_filesizea).performClick();
        idle(200);
        assertArrayEquals(new String[] {"Share", "Atlas", "Notes"}, names(list));

        shadowOf(backup).clickMenuItem(R.id.menu_backup_select_all);
        idle(200);
        TextView backupButton = backup.findViewById(R.id.backup_button_text);
        assertTrue(backupButton.getText().toString(), backupButton.getText().toString().contains("3"));
        backupButton.performClick();
        TextView done = backup.bottomSheetView.findViewById(R.id.complete_num);
        for (int i = 0; i < 50 && done.getText().length() == 0; i++) idle(100);
        assertEquals("Backup completed(Completed:3)", done.getText().toString());
        File folder = new File(FileUtils.getBackupPath());
        for (String name : new String[] {"Share_1.0.apk", "Notes_2.1.apk", "Atlas_2.1.apk"}) {
            assertTrue(name, new File(folder, name).isFile());
        }
        // A record is kept for each copy that reads as an APK.
        Cursor records = app.getContentResolver().query(BackupAppsProvider.CONTENT_URI, null, null, null, null);
        records.moveToFirst();
        assertEquals(app.getPackageName(), records.getString(records.getColumnIndexOrThrow("PACKAGE_NAME")));
        records.close();

        backup.bottomSheetView.findViewById(R.id.backup_view_btn).performClick();
        ActivityController<FileManagerActivity> view = Robolectric.buildActivity(FileManagerActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup();
        idle(300);
        assertEquals(3, ((ListView) view.get().findViewById(R.id.select_file_lv)).getCount());
        view.pause().stop().destroy();

        backup.bottomSheetView.findViewById(R.id.close_btn).performClick();
        for (int i = 0; i < 50 && list.getChildAt(0).findViewById(R.id.backed_logo).getVisibility() != View.VISIBLE; i++) idle(100);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.backed_logo).getVisibility());
        shadowOf(backup).clickMenuItem(R.id.menu_backup_hitsory);
        ActivityController<BackupHistoryActivity> history = Robolectric.buildActivity(BackupHistoryActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup();
        assertArrayEquals(new String[] {"Share"}, names(history.get().findViewById(R.id.backup_history_lv)));
    }
}
