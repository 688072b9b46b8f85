package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.launch;
import static com.drasara.android.activity.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.model.TestAppList;
import com.drasara.model.AppListInitTask;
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

import java.io.File;
import java.nio.file.Files;

/** The picker from the home screen's Send: a photo, a file found by browsing, sorting and searching, an app (opened and backed up from its long-press); Send counts. */
@RunWith(RobolectricTestRunner.class)
public class PickFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String entry(AbsListView list, int position) {
        return String.valueOf(list.getAdapter().getItem(position));
    }

    @Test
    public void pickFromEachKindOfTab() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        new File(root, "Docs").mkdirs();
        Files.write(new File(root, "Docs/notes.txt").toPath(), "hello".getBytes());
        new File(root, "Archive").mkdirs();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "sun.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        image.put(MediaStore.Images.Media.SIZE, 4);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // The start-up service fills the app list this way.
        new AppListInitTask(TestAppList.fresh(app)).run();

        MainForShareActivity home = launch().get();
        home.findViewById(R.id.btn_send).performClick();
        ActivityController<MainSelectionActivity> pick =
                Robolectric.buildActivity(MainSelectionActivity.class, started(home, MainSelectionActivity.class)).setup();
        ViewPager pager = pick.get().findViewById(R.id.select_file_viewpager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        TextView send = pick.get().findViewById(R.id.share_now_textview);

        // The picker opens at the Photos tab.
        assertEquals(2, pager.getCurrentItem());
        View photos = tabs.getItem(2).getView();
        photos.findViewById(R.id.image_photo_layout).performClick();
        AbsListView grid = photos.findViewById(R.id.app_select_file_gv);
        await(() -> grid.getChildCount() > 0);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("Send (1)", send.getText().toString());

        pager.setCurrentItem(0);
        View fileTab = tabs.getItem(0).getView();
        AbsListView files = fileTab.findViewById(R.id.select_file_lv);
        await(() -> files.getChildCount() > 0);
        shadowOf(pick.get()).clickMenuItem(R.id.menu_sort);
        ShadowDialog.getLatestDialog().findViewById(R.id.item_order_namez).performClick();
        assertEquals("Docs", entry(files, 0));
        assertEquals("Archive", entry(files, 1));
        files.performItemClick(files.getChildAt(0), 0, 0);
        await(() -> "notes.txt".equals(entry(files, 0)) && files.getChildCount() > 0);
        files.performItemClick(files.getChildAt(0), 0, 0);
        assertEquals("Send (2)", send.getText().toString());
        files.getOnItemLongClickListener().onItemLongClick(files, files.getChildAt(0), 0, 0);
        Intent view = shadowOf(pick.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(new File(root, "Docs/notes.txt").getPath(), view.getData().getPath());

        ((EditText) fileTab.findViewById(R.id.toolbar_search_edit)).setText("sun");
        ListView found = fileTab.findViewById(R.id.select_file_listview);
        assertEquals(1, found.getCount() - found.getHeaderViewsCount());

        pager.setCurrentItem(1);
        AbsListView apps = tabs.getItem(1).getView().findViewById(R.id.grid);
        await(() -> apps.getChildCount() > 0);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals("Send (3)", send.getText().toString());
        apps.getOnItemLongClickListener().onItemLongClick(apps, apps.getChildAt(0), 0, 0);
        ViewGroup actions = ShadowDialog.getLatestDialog().findViewById(R.id.layout);
        actions.getChildAt(0).performClick();
        assertEquals(app.getPackageName(), shadowOf(pick.get()).getNextStartedActivity().getPackage());
        apps.getOnItemLongClickListener().onItemLongClick(apps, apps.getChildAt(0), 0, 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout)).getChildAt(1).performClick();
        File backup = new File(FileUtils.getBackupPath(), "Share_1.0.apk");
        await(backup::isFile);

        // The remaining tabs open and keep the selection.
        for (int i = 3; i < tabs.getCount(); i++) {
            pager.setCurrentItem(i);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Send (3)", send.getText().toString());

        // Back first clears the selection, then leaves the picker, from the Apps tab too.
        pager.setCurrentItem(1);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        pick.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(pick.get().isFinishing());
        pick.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(pick.get().isFinishing());
    }
}
