package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.drasara.android.R;
import com.drasara.android.upload.UploadFileProvider;
import com.drasara.android.upload.UploadService;
import com.drasara.bean.FileItem;
import com.drasara.bean.ResolvedApp;
import com.drasara.model.TestAppList;
import com.drasara.model.AppListInitTask;
import com.drasara.util.AccountHelper;
import com.drasara.util.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import server.ServerRule;

/** The picker's Send opens the share sheet: Wi-Fi hands the files to the send screen, Link makes links and queues uploads, another app gets the files with apps backed up first. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainSelectionActivity pick;

    /** An app that takes shared files, as a device has them. */
    private void installShareApp(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName send = new ComponentName(pkg, pkg + ".Send");
        pm.addActivityIfNotPresent(send);
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("*/*");
            pm.addIntentFilterForActivity(send, filter);
        }
    }

    /** Taps Send and returns the sheet's grid of that id (the first row or the rest). */
    private GridView openSheet(int grid) throws Exception {
        pick.findViewById(R.id.share_now_linearlayout).performClick();
        ViewGroup sheet = pick.findViewById(R.id.bottomsheet);
        await(() -> sheet.getChildCount() >= 3);
        return sheet.getChildAt(sheet.getChildCount() - 1).findViewById(grid);
    }

    /** Taps outside the sheet. */
    private void closeSheet() {
        ViewGroup sheet = pick.findViewById(R.id.bottomsheet);
        sheet.getChildAt(sheet.getChildCount() - 2).performClick();
        assertEquals(1, sheet.getChildCount());
    }

    /** The upload queue's rows of the picked file. */
    private Cursor queued() {
        return app.getContentResolver().query(UploadFileProvider.contentUri, null, "FILE_NAME = ?", new String[] {"notes.txt"}, null);
    }

    private static String label(GridView grid, int position) {
        return ((ResolvedApp) grid.getAdapter().getItem(position)).label;
    }

    @Test
    public void wifiLinkAndAnotherApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "hello".getBytes());
        new AppListInitTask(TestAppList.fresh(app)).run();
        assertEquals(0, AccountHelper.register(app, "ann@mail.example", "secret1"));

        pick = Robolectric.buildActivity(MainSelectionActivity.class, new Intent().putExtra("index", 0)).setup().get();
        ViewPager pager = pick.findViewById(R.id.select_file_viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        AbsListView files = tabs.getItem(0).getView().findViewById(R.id.select_file_lv);
        await(() -> files.getChildCount() > 0);
        files.performItemClick(files.getChildAt(0), 0, 0);
        pager.setCurrentItem(1);
        AbsListView apps = tabs.getItem(1).getView().findViewById(R.id.grid);
        await(() -> apps.getChildCount() > 0);
        apps.performItemClick(apps.getChildAt(0), 0, 0);

        // With no other app that takes files, the sheet still opens with the app's own two ways.
        GridView first = openSheet(R.id.grid_default);
        assertEquals(2, first.getAdapter().getCount());
        closeSheet();

        installShareApp("com.android.bluetooth");
        installShareApp("com.example.chat");
        first = openSheet(R.id.grid_default);
        assertEquals(app.getString(R.string.wifi), label(first, 1));
        first.performItemClick(null, 1, 0);
        Intent wifi = shadowOf(pick).getNextStartedActivity();
        assertEquals(TransferSendActivity.class.getName(), wifi.getComponent().getClassName());
        ArrayList<FileItem> sent = wifi.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, sent.size());

        first = openSheet(R.id.grid_default);
        assertEquals(app.getString(R.string.share_downloadurl), label(first, 2));
        first.performItemClick(null, 2, 0);
        await(() -> queued().getCount() > 0);
        Cursor queued = queued();
        queued.moveToFirst();
        String link = queued.getString(queued.getColumnIndexOrThrow("FILE_UPLOAD_DOWNLOADURL"));
        assertTrue(link, link.endsWith("/notes.txt"));
        await(() -> {
            Intent service = shadowOf(app).getNextStartedService();
            return service != null && UploadService.class.getName().equals(service.getComponent().getClassName());
        });
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link));
        closeSheet();

        GridView rest = openSheet(R.id.grid);
        rest.performItemClick(null, 0, 0);
        Intent other = next(pick);
        assertEquals("com.example.chat", other.getComponent().getPackageName());
        ArrayList<Uri> streams = other.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.contains(Uri.fromFile(notes)));
        assertTrue(streams.contains(Uri.fromFile(new File(FileUtils.getBackupPath(), "Share_1.0.apk"))));
    }
}
