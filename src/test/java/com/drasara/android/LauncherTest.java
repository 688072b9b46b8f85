package com.drasara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drasara.model.ReceivedFilesProvider;
import com.drasara.util.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The manifest's launcher opens the home screen: the category grid with its counts and the received-files row. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShowsCategoryCountsAndReceivedFiles() throws Exception {
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // A received file, recorded as TransferReceiveActivity records it: a row at the start, then its path once done.
        File song = new File(Environment.getExternalStorageDirectory(), "4ShareApps/audio/song.mp3");
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        ContentValues row = new ContentValues();
        row.put("APP_NAME", "song.mp3");
        row.put("APP_LAST_MODI_VALUE", System.currentTimeMillis());
        row.put("APP_SIZE_VALUE", 2048L);
        row.put("APP_TYPE", 1);
        row.put("FILE_TYPE", ShareHelper.getFileTypeCode("song.mp3"));
        row.put("STATUS", 0);
        long id = ContentUris.parseId(app.getContentResolver().insert(ReceivedFilesProvider.CONTENT_URI, row));
        ContentValues done = new ContentValues();
        done.put("STATUS", 2);
        done.put("APP_APK_PATH", song.getPath());
        app.getContentResolver().update(ReceivedFilesProvider.CONTENT_URI, done, "_id = " + id, null);

        ResolveInfo launcher = app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(app, launcher.activityInfo.name);
        Activity home = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();

        View root = home.getWindow().getDecorView();
        TextView received = null;
        for (int i = 0; i < 100 && (received = find(root, "song.mp3")) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2400);
        }
        assertNotNull("received-files row", received);
        assertNotNull(find(root, app.getString(R.string.received_files)));
        assertNotNull(find((View) received.getParent(), ShareHelper.formatFileSize(2048)));

        GridView grid = (GridView) home.findViewById(R.id.gv);
        assertTrue(grid.getChildCount() >= 7);
        View photos = (View) find(grid, app.getString(R.string.tabs_image)).getParent();
        assertEquals("1", ((TextView) photos.findViewById(R.id.file_count)).getText().toString());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.file_count).getVisibility());
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
