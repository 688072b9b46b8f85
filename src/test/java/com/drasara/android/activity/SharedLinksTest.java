package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.ads.FileLinkCreator;
import com.drasara.android.upload.UploadFileProvider;
import com.drasara.android.upload.UploadService;
import com.drasara.bean.FileItem;
import com.drasara.util.AccountHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.ServerRule;

/** A queued file uploaded by the service, its link listed under My links, shown in the upload list, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinksTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static int uploadStatus(Application app) {
        Cursor c = app.getContentResolver().query(UploadFileProvider.contentUri, null, null, null, null);
        c.moveToFirst();
        int status = c.getInt(c.getColumnIndexOrThrow("FILE_UPLOAD_STATUS"));
        c.close();
        return status;
    }

    /** The upload service started, and run until the queued row is uploaded. */
    private static void upload(Application app) throws Exception {
        Robolectric.buildService(UploadService.class, new Intent()).create().startCommand(0, 1);
        await(() -> uploadStatus(app) == 3);
    }

    /** The sheet's action list of the link row the user ticked. */
    private static ListView tick(ListView links, ViewGroup sheet) {
        links.getChildAt(0).findViewById(R.id.app_outside_checkbox).performClick();
        return (ListView) sheet.getChildAt(sheet.getChildCount() - 1).findViewById(R.id.list);
    }

    /** A file of the user's, its link made and its upload row queued at that status. */
    private static FileItem queue(Application app, int status) throws Exception {
        assertEquals(0, AccountHelper.register(app, "ann@mail.example", "secret1"));
        File file = new File(app.getCacheDir(), "hello.txt");
        byte[] bytes = "hello world".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        FileItem item = new FileItem();
        item.name = file.getName();
        item.path = file.getPath();
        item.size = bytes.length;
        item.sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA1").digest(bytes)));
        ArrayList<FileItem> files = new ArrayList<>();
        files.add(item);
        assertTrue(FileLinkCreator.createFileLinks(app, files));
        ContentValues row = new ContentValues();
        row.put("FILE_NAME", item.name);
        row.put("FILE_PATH", item.path);
        row.put("FILE_SIZE", item.size);
        row.put("FILE_UPLOAD_DOWNLOADURL", item.downloadUrl);
        row.put("FILE_UPLOAD_STATUS", status);
        row.put("FILE_ADD_TIME", System.currentTimeMillis());
        app.getContentResolver().insert(UploadFileProvider.contentUri, row);
        return item;
    }

    /** A row left uploading (status 1) by a process that was killed is uploaded when the service starts again. */
    @Test
    public void anUploadCutOffByAKilledProcessRunsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        queue(app, 1);
        upload(app);
    }

    /** The list reloads a second after a delete; a user who has left by then is not hit by it. */
    @Test
    public void leaveRightAfterADelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        queue(app, 2);
        upload(app);
        ActivityController<SharedLinkFilesActivity> mine = Robolectric.buildActivity(SharedLinkFilesActivity.class).setup();
        ListView links = mine.get().findViewById(android.R.id.list);
        await(() -> links.getChildCount() > 0);
        tick(links, mine.get().findViewById(R.id.bottomsheet)).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        mine.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void uploadListAndDeleteALink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileItem item = queue(app, 2);
        upload(app);
        ActivityController<UploadFileActivity> uploads = Robolectric.buildActivity(UploadFileActivity.class).setup();
        View upload = ((ListView) uploads.get().findViewById(R.id.upload_file_lv)).getChildAt(0);
        TextView url = upload.findViewById(R.id.downloadUrl);
        assertEquals(View.VISIBLE, url.getVisibility());
        assertEquals(item.downloadUrl, url.getText().toString());
        uploads.pause().stop().destroy();

        ActivityController<SharedLinkFilesActivity> mine = Robolectric.buildActivity(SharedLinkFilesActivity.class).setup();
        ListView links = mine.get().findViewById(android.R.id.list);
        await(() -> links.getChildCount() > 0);
        assertEquals("hello.txt", ((TextView) links.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ViewGroup sheet = mine.get().findViewById(R.id.bottomsheet);
        tick(links, sheet).performItemClick(null, 2, 0);
        assertEquals("hello.txt", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.file_name)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        tick(links, sheet).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        View empty = mine.get().findViewById(R.id.empty_layout_search);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, links.getAdapter().getCount());
    }
}
