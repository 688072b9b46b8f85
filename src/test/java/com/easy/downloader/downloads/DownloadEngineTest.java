package com.easy.downloader.downloads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.easy.downloader.downloads.control.DownloadControl;
import com.easy.downloader.storage.DownloadStorage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The download engine against a loopback HTTP server: DownloadControl -> DownloadProvider -> DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private static final int SIZE = 100000;
    private final byte[] body = new byte[SIZE];
    /** The Range header of each request for /file, "none" when absent. */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean serveRanges = true;
    /** When set, a whole-file reply stops after half of the file until the latch opens. */
    private volatile CountDownLatch gate;
    private HttpServer server;
    private String base;
    private Application app;
    private ServiceController<DownloadService> service;
    private int startId;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        new Random(6).nextBytes(body);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        shadowOf(app).clearStartedServices(); // the app's own start-up services
    }

    @After
    public void tearDown() {
        if (gate != null) {
            gate.countDown();
        }
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals("/file")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "none" : range);
            int from = 0;
            int to = SIZE - 1;
            if (range != null && serveRanges) {
                String[] bounds = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                to = bounds[1].isEmpty() ? SIZE - 1 : Integer.parseInt(bounds[1]);
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + SIZE);
                exchange.sendResponseHeaders(206, to - from + 1);
            } else {
                exchange.sendResponseHeaders(200, SIZE);
            }
            OutputStream out = exchange.getResponseBody();
            int split = gate != null && to - from + 1 == SIZE ? SIZE / 2 : from;
            out.write(body, from, split - from);
            out.flush();
            if (split != from) {
                gate.await(10, TimeUnit.SECONDS);
            }
            out.write(body, split, to + 1 - split);
        } catch (IOException | InterruptedException e) {
            // the client went away (paused)
        } finally {
            exchange.close();
        }
    }

    /** Runs the DownloadService that the provider asked for, as Android would deliver the start. */
    private void runService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        while (shadowOf(app).getNextStartedService() != null) {
            // only the latest start matters
        }
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, started).create();
        }
        service.withIntent(started).startCommand(0, ++startId);
    }

    /** The download's row as the downloads list sees it, or null. */
    private ContentValues download(long id) {
        Cursor cursor = DownloadManager.getInstance().query(new DownloadManager.DownloadQuery());
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == id) {
                    ContentValues row = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, row);
                    return row;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private void waitForStatus(long id, int status) throws Exception {
        waitFor(() -> download(id).getAsInteger("status") == status);
    }

    /** Pauses the download once half of it is in and its progress shows; waits until its task has ended. */
    private void pauseAtHalf(long id) throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> download(id).getAsLong("bytes_so_far") == SIZE / 2
                && shadowOf(notifications).getNotification((int) id) != null);
        DownloadControl.pauseDownload(id);
        assertEquals(4, (int) download(id).getAsInteger("status"));
        waitFor(() -> shadowOf(notifications).getNotification((int) id) == null);
    }

    @Test
    public void downloadRunsInRangesToTheDownloadFolder() throws Exception {
        long id = DownloadControl.startDownload(base + "/file", "app.apk", 1, 3, null, "");
        assertEquals(1, (int) download(id).getAsInteger("status"));
        runService();
        waitForStatus(id, 8);

        ContentValues row = download(id);
        File file = new File(DownloadStorage.getDirectory("app"), "app.apk");
        assertEquals(file.getPath(), row.getAsString("_data"));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(SIZE, (long) row.getAsLong("total_size"));
        assertEquals(SIZE, (long) row.getAsLong("bytes_so_far"));
        assertTrue(ranges.toString(), ranges.containsAll(Arrays.asList(
                "bytes=0-", "bytes=0-33332", "bytes=33333-66665", "bytes=66666-99999")));

        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent analytics = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.easy.downloader.ACTION_SEND_ANALYTICS", analytics.getAction());
        assertEquals(id, analytics.getLongExtra("downloadId", -1));
        assertEquals(200, analytics.getIntExtra("status", 0));

        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification((int) id);
        assertEquals("app.apk", done.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void pauseThenResumeGoesOnInTheSameRowFromItsBytes() throws Exception {
        gate = new CountDownLatch(1);
        long id = DownloadControl.startDownload(base + "/file", "clip.mp4", 4, 1, "{\"vid\":\"7\"}", "");
        runService();
        pauseAtHalf(id);

        DownloadControl.resumeDownload(id);
        gate.countDown();
        runService();
        waitForStatus(id, 8);
        assertEquals(Collections.singletonList(id), ids());
        assertEquals(Arrays.asList("none", "bytes=50000-99999"), ranges);
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadStorage.getDirectory("video"), "clip.mp4").toPath()));
    }

    @Test
    public void serverWithoutRangesGetsOneStreamAndAResumeStartsOver() throws Exception {
        serveRanges = false;
        gate = new CountDownLatch(1);
        long id = DownloadControl.startDownload(base + "/file", "app.apk", 1, 3, null, "");
        runService();
        pauseAtHalf(id);
        DownloadControl.resumeDownload(id);
        gate.countDown();
        runService();
        waitForStatus(id, 8);
        assertEquals(Arrays.asList("bytes=0-", "none", "bytes=50000-99999"), ranges);
        assertArrayEquals(body, Files.readAllBytes(new File(DownloadStorage.getDirectory("app"), "app.apk").toPath()));
    }

    @Test
    public void failingUrlEndsFailedWithItsHttpCode() throws Exception {
        long id = DownloadControl.startDownload(base + "/missing", "gone.apk", 1, 3, null, "");
        runService();
        waitForStatus(id, 16);
        Cursor raw = DownloadManager.getInstance().resolver.query(
                ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, id),
                new String[] {"status"}, null, null, null);
        raw.moveToFirst();
        assertEquals(404, raw.getInt(0));
        raw.close();
    }

    @Test
    public void failedInsertReturnsNoUri() {
        ContentValues values = new ContentValues();
        values.put("uri", base + "/file");
        values.put("thread_num", 1);
        assertNull(app.getContentResolver().insert(Downloads.Table.CONTENT_URI, values));
        assertTrue(ids().isEmpty());
    }

    private List<Long> ids() {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = DownloadManager.getInstance().query(new DownloadManager.DownloadQuery());
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }
}
