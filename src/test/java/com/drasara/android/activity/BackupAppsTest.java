package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.launch;
import static com.drasara.android.activity.HomeTest.started;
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
import com.drasara.model.AppListInitTask;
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
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Backup from the drawer: search, sort, select all, copy with records, view the folder, the backed badge and the history. */
@RunWith(RobolectricTestRunner.class)
public class BackupAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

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

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void backUpFromTheDrawer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        install("com.example.notes", "Notes", 3000);
        install("com.example.atlas", "Atlas", 1000);
        // The start-up service fills the app list this way.
        new AppListInitTask(TestAppList.fresh(app)).run();

        MainForShareActivity home = launch().get();
        home.findViewById(R.id.slide_menu_item_backup).performClick();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, started(home, BackupActivity.class)).setup().get();
        ListView list = backup.findViewById(R.id.installed_app_lv);
        // This app first, then the others newest first.
        await(() -> names(list).equals(Arrays.asList("Share", "Notes", "Atlas")));

        EditText search = backup.findViewById(R.id.app_search_edit);
        search.setText("not");
        await(() -> names(list).equals(Arrays.asList("Notes")));
        backup.findViewById(R.id.app_search_delete).performClick();
        shadowOf(backup).clickMenuItem(R.id.menu_backup_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_order_filesizea).performClick();
        await(() -> names(list).equals(Arrays.asList("Share", "Atlas", "Notes")));

        shadowOf(backup).clickMenuItem(R.id.menu_backup_select_all);
        TextView backupButton = backup.findViewById(R.id.backup_button_text);
        await(() -> backupButton.getText().toString().contains("3"));
        backupButton.performClick();
        TextView done = backup.bottomSheetView.findViewById(R.id.complete_num);
        await(() -> done.getText().length() > 0);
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
        await(() -> ((ListView) view.get().findViewById(R.id.select_file_lv)).getCount() == 3);
        view.pause().stop().destroy();

        backup.bottomSheetView.findViewById(R.id.close_btn).performClick();
        await(() -> list.getChildAt(0).findViewById(R.id.backed_logo).getVisibility() == View.VISIBLE);
        shadowOf(backup).clickMenuItem(R.id.menu_backup_hitsory);
        ActivityController<BackupHistoryActivity> history = Robolectric.buildActivity(BackupHistoryActivity.class,
                shadowOf(backup).getNextStartedActivity()).setup();
        assertEquals(Arrays.asList("Share"), names(history.get().findViewById(R.id.backup_history_lv)));
    }
}
