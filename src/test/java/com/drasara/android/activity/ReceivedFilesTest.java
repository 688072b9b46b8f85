package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.launch;
import static com.drasara.android.activity.HomeTest.started;
import static com.drasara.android.activity.HomeTest.tap;
import static com.drasara.android.activity.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.drasara.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** My Files from the drawer, its received tab: the files under 4ShareApps, newest first; open, details, delete. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedFilesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static File received(String path, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "4ShareApps/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void receivedTabOpensShowsAndDeletesFiles() throws Exception {
        File photo = received("image/sun.jpg", 1000000000000L);
        received("audio/song.mp3", 1100000000000L);
        received("image/part.tmp", 1200000000000L);
        MainForShareActivity home = launch().get();
        home.findViewById(R.id.slide_menu_item_my_files).performClick();
        MyFilesActivity myFiles = Robolectric.buildActivity(MyFilesActivity.class, started(home, MyFilesActivity.class)).setup().get();
        ViewPager pages = myFiles.findViewById(R.id.viewPager);
        assertEquals(0, pages.getCurrentItem());
        tap(myFiles.findViewById(R.id.tabs), app.getString(R.string.my_file_received).toUpperCase());

        View page = pages.getChildAt(pages.getChildCount() - 1);
        await(() -> text(page, "sun.jpg") != null);
        ListView list = page.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertNotNull(text(list.getChildAt(0), "song"));

        tap(list, "sun.jpg");
        Intent open = shadowOf(myFiles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(photo.getPath(), open.getData().getPath());
        list.getChildAt(1).findViewById(R.id.record_operation).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.details));
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.file_path, photo.getPath())));

        list.getChildAt(1).findViewById(R.id.record_operation).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.menu_delete));
        assertFalse(photo.exists());
        await(() -> text(list, "sun.jpg") == null);
        assertEquals(1, list.getChildCount());
    }
}
