package com.drasara.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.fragment.DownloadListFragment;
import com.drasara.android.fragment.FileTabsFragment;
import com.drasara.util.ShareHelper;
import com.easy.downloader.downloads.DownloadManager;
import com.easy.downloader.downloads.DownloadReceiver;
import com.easy.downloader.downloads.DownloadService;
import com.easy.downloader.downloads.Downloads;
import com.easy.downloader.downloads.control.DownloadControl;
import com.easy.downloader.storage.DownloadStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.ServerRule;

/** My Files' downloads list: the rows of the app's download engine, paused, resumed, retried, opened and removed. */
@RunWith(RobolectricTestRunner.class)
public class MyFilesDownloadsTest {
    @Rule
    public ServerRule server = new ServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DownloadService> service;
    private ListView list;

    /** Delivers the DownloadService start that the provider asked for, as Android would. */
    private void runService() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            // the app's own start-up services
        }
        assertNotNull("the download service was not started", started);
        if (service == null) service = Robolectric.buildService(DownloadService.class, started).create();
        service.withIntent(started).startCommand(0, 1);
    }

    /** Opens My Files with that intent; its downloads tab's list becomes the list. */
    private MyFilesActivity open(Intent intent) {
        MyFilesActivity files = Robolectric.buildActivity(MyFilesActivity.class, intent).setup().get();
        Fragment tabs = files.getSupportFragmentManager().findFragmentByTag(FileTabsFragment.class.getName());
        for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
            if (tab instanceof DownloadListFragment) list = ((DownloadListFragment) tab).getListView();
        }
        return files;
    }

    /** The public status code of the download of that title, as the list reads it; 0 when there is none. */
    private static int status(String title) {
        Cursor cursor = DownloadManager.getInstance().query(new DownloadManager.DownloadQuery());
        int status = 0;
        while (cursor.moveToNext()) {
            if (title.equals(cursor.getString(cursor.getColumnIndexOrThrow("title")))) status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        }
        cursor.close();
        return status;
    }

    /** The list's row of that title once it shows that state text, laid out as on a phone. */
    private View row(String title, String state) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View root = list.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 2400);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (title.contentEquals(text(row, R.id.downloading_name)) && state.contentEquals(text(row, R.id.downloading_state))
                        || title.contentEquals(text(row, R.id.downloaded_name)) && state.contentEquals(text(row, R.id.downloaded_info_status))) {
                    return row;
                }
            }
            assertTrue("no row " + title + " " + state, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The text of a row's view while it shows, else "". */
    private static CharSequence text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.isShown() ? view.getText() : "";
    }

    /** The user's path: a recommended app's details, Download, then My Files' downloads tab; the completion notification opens the APK. */
    @Test
    public void appDownloadPausesResumesOpensAndIsDeletedFromTheList() throws Exception {
        File apk = new File(server.getRoot(), "public/notes.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[30000]);
        String base = System.getProperty("share.server");
        // What the home screen's recommendation tap sends (ShareItemClickHelper -> ShareHelper.startAppDetails).
        Activity home = Robolectric.buildActivity(Activity.class).create().get();
        ShareHelper.startAppDetails(home, "org.sample.notes", base + "/public/icon-notes.png", "Mega Notes", "2.1 MB", "tools",
                "Write short notes.", base + "/public/notes.apk", new ArrayList<String>(), "Sample", "1.2");
        Activity details = Robolectric.buildActivity(AppDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.app_download).performClick();
        MyFilesActivity files = open(shadowOf(details).getNextStartedActivity());
        String title = "Mega Notes.apk";
        row(title, app.getString(R.string.wait)).findViewById(R.id.download_item_btn).performClick();
        assertEquals(4, status(title));
        row(title, app.getString(R.string.pause)).findViewById(R.id.download_item_btn).performClick();
        row(title, app.getString(R.string.wait));
        runService();
        View done = row(title, app.getString(R.string.completed));
        File file = new File(DownloadStorage.getDirectory("app"), title);
        assertEquals(30000, file.length());
        assertEquals(1, list.getCount());
        Notification complete = null;
        for (long end = System.currentTimeMillis() + 5000; complete == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) complete = shown;
            }
        }
        new DownloadReceiver().onReceive(app, shadowOf(complete.contentIntent).getSavedIntent());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        list.performItemClick(done, 0, list.getItemIdAtPosition(0));
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout);
        dialog.getChildAt(0).performClick();
        Intent install = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        list.performItemClick(done, 0, list.getItemIdAtPosition(0));
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.layout)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getCount());
        assertFalse(file.exists());
    }

    /** A download queued by the engine, then set to a stored status and progress as DownloadService writes them. */
    private static void download(String title, int status, long current, long total, long size, long time) {
        long id = DownloadControl.startDownload("http://127.0.0.1:9/" + title, title, 0, 1, null, "");
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("current_bytes", current);
        values.put("total_bytes", total);
        values.put("download_size", size);
        values.put("download_time", time);
        DownloadManager.getInstance().resolver.update(ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, id), values, null, null);
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.download_item_btn_icon)).getDrawable()).getCreatedFromResId();
    }

    /** The engine's stored codes as the list maps them: pending, running, paused, failed, successful. */
    @Test
    public void eachStoredStatusShowsItsStateAndAction() throws Exception {
        download("run.apk", 192, 512, 2048, 51200, 2000);
        download("net.mp4", 195, 100, 2048, 0, 0);
        download("gone.jpg", 404, 0, -1, 0, 0);
        download("cut.mp3", 489, 100, 2048, 0, 0);
        download("done.apk", 200, 2048, 2048, 2048, 10);
        open(new Intent().putExtra("type", true));
        shadowOf(app).clearStartedServices();

        View running = row("run.apk", "25KB/s");
        assertEquals(25, ((ProgressBar) running.findViewById(R.id.downloading_pro)).getProgress());
        assertEquals(ShareHelper.formatFileSize(512) + "/" + ShareHelper.formatFileSize(2048),
                text(running, R.id.downloading_size).toString());
        assertEquals(R.drawable.pause_icon, icon(running));
        assertEquals(R.drawable.manager_downlaod_icon, icon(row("net.mp4", app.getString(R.string.pause))));
        assertEquals(R.drawable.restart_icon, icon(row("gone.jpg", app.getString(R.string.fail))));
        assertEquals(R.drawable.restart_icon, icon(row("cut.mp3", app.getString(R.string.fail))));
        View done = row("done.apk", app.getString(R.string.completed));
        assertEquals(ShareHelper.formatFileSize(2048), text(done, R.id.downloaded_info_size).toString());
        assertFalse(done.findViewById(R.id.download_item_btn).isShown());
        assertFalse(done.findViewById(R.id.download_item_option).isShown());

        running.findViewById(R.id.download_item_btn).performClick();
        row("run.apk", app.getString(R.string.pause));
        assertEquals(4, status("run.apk"));
        row("gone.jpg", app.getString(R.string.fail)).findViewById(R.id.download_item_btn).performClick();
        row("gone.jpg", app.getString(R.string.wait));
        assertEquals(1, status("gone.jpg"));
        assertNotNull(shadowOf(app).getNextStartedService());
        row("cut.mp3", app.getString(R.string.fail)).findViewById(R.id.download_item_option).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, status("cut.mp3"));
        assertEquals(4, list.getCount());
    }
}
