package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.drasara.android.R;
import com.drasara.transfer.server.event.FileIdEvent;
import com.drasara.transfer.server.event.FileListEvent;
import com.drasara.bean.FileItem;
import com.drasara.model.ReceivedFilesProvider;
import com.drasara.transfer.model.DownloadProgressEvent;
import com.drasara.transfer.model.MessageHolder;
import com.drasara.transfer.server.FileServer;
import com.drasara.util.FileUtils;
import com.drasara.util.ShareHelper;
import com.drasara.wifi.WifiApManager;

import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * Both phones in one process: the sender (started with the share sheet's Wi-Fi intent) serves on 127.0.0.1:5999 once
 * its hotspot is up; the receiver (from the launcher's Receive) finds the hotspot, joins it, pairs, polls and downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class HotspotTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = WifiApManager.getInstance(app).wifiManager;
    private final String ssid = "SAPPS_" + ShareHelper.getUserDisplayName(app) + "-ic" + ShareHelper.getDefaultHeadIcon(app);
    private final CountDownLatch downloads = new CountDownLatch(1), poll = new CountDownLatch(1);
    private volatile boolean holdDownloads, holdPoll;
    private volatile int downloadsHeld, pollsHeld, cancelledId = -1;

    /** A slow link: a download stops after its first chunk, a poll stays in flight, until the test lets them go. */
    public void onEvent(DownloadProgressEvent chunk) throws InterruptedException {
        if (holdDownloads) {
            downloadsHeld++;
            downloads.await();
        }
    }

    public void onEvent(MessageHolder message) throws InterruptedException {
        if (holdPoll) {
            holdPoll = false;
            pollsHeld++;
            poll.await();
        }
    }

    public void onEvent(FileIdEvent event) {
        cancelledId = event.fileId;
    }

    /** Animations a screen of an earlier test left running would keep this test's from getting frames. */
    @Before
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    /**
     * The sender's stop thread closes the server 500 ms after its screen, and the next test binds 5999 again; events
     * the threads still post to the main thread are delivered (EventBus posts no more while one waits there).
     */
    @After
    public void freePort() throws Exception {
        downloads.countDown();
        poll.countDown();
        EventBus.getDefault().unregister(this);
        Thread.sleep(1000);
        FileServer.stopServer();
        ShadowLooper.idleMainLooper();
    }

    private FileItem file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] content = new byte[size];
        new Random(size).nextBytes(content);
        Files.write(file.toPath(), content);
        FileItem item = new FileItem();
        item.name = file.getName();
        item.path = file.getPath();
        item.size = size;
        item.type = ShareHelper.getFileTypeCode(item.name);
        return item;
    }

    private ActivityController<TransferSendActivity> send(FileItem... items) {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").setClass(app, TransferSendActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(items)))
                .putExtra("share_internal", true);
        ActivityController<TransferSendActivity> sender = Robolectric.buildActivity(TransferSendActivity.class, share).setup();
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        return sender;
    }

    /** The launcher's Receive; then the scan finds the sender's hotspot and the phone joins it. */
    private ActivityController<TransferReceiveActivity> receive() {
        MainForShareActivity main = Robolectric.buildActivity(MainForShareActivity.class).setup().get();
        main.findViewById(R.id.btn_receive).performClick();
        ActivityController<TransferReceiveActivity> receiver =
                Robolectric.buildActivity(TransferReceiveActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(ssid, "02:00:00:00:00:01", "[ESS]", -40, 2412)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ShadowLooper.idleMainLooper();
        joined(app, ssid);
        return receiver;
    }

    /** What the phone reports once it is on the network named ssid (getSSID() quotes it). */
    static void joined(Application app, String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(WifiApManager.getInstance(app).wifiManager).setConnectionInfo(info);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
    }

    private int status(String name) {
        try (Cursor c = app.getContentResolver().query(ReceivedFilesProvider.CONTENT_URI, null, "APP_NAME = ?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("STATUS")) : -1;
        }
    }

    private boolean hasNetwork(String ssid) {
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.SSID.equals("\"" + ssid + "\"")) return true;
        }
        return false;
    }

    @Test
    public void receiverDownloadsEachSentFileIntoItsTypeFolderAndLeaves() throws Exception {
        FileItem photo = file("DCIM/photo 1.jpg", 200000);
        ActivityController<TransferSendActivity> sender = send(photo);
        ActivityController<TransferReceiveActivity> receiver = receive();

        await(() -> status("photo 1.jpg") == 2);
        File root = Environment.getExternalStorageDirectory();
        assertArrayEquals(Files.readAllBytes(new File(photo.path).toPath()), Files.readAllBytes(new File(root, "4ShareApps/image/photo 1.jpg").toPath()));
        await(() -> app.getSharedPreferences("ZalveVia", 0).getLong("send_file_count", 0) == 1);
        assertEquals(1, app.getSharedPreferences("ZalveVia", 0).getLong("receive_file_count", 0));

        // Continue: the sender picks more files (the picker in selector mode hands them back as a FileListEvent).
        sender.get().findViewById(R.id.btn_continue).performClick();
        assertTrue(next(sender.get()).getBooleanExtra("IS_SELECTOR", false));
        FileItem song = file("Music/song.mp3", 1000);
        EventBus.getDefault().post(new FileListEvent(new ArrayList<>(Collections.singletonList(song))));
        // The receiver takes more files once its finish screen has drawn the check mark, frame by frame.
        Canvas display = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        await(() -> {
            receiver.get().getWindow().getDecorView().draw(display);
            return status("song.mp3") == 2;
        });
        assertTrue(new File(root, "4ShareApps/audio/song.mp3").isFile());

        assertTrue(hasNetwork(ssid));
        receiver.pause().stop().destroy();
        await(() -> !hasNetwork(ssid));
        sender.pause().stop().destroy();
    }

    /** A gallery shares its photos by content URI; the sender sends the file that each one stands for. */
    @Test
    public void photosSharedByContentUriAreSent() throws Exception {
        ArrayList<Uri> photos = new ArrayList<>();
        ArrayList<File> files = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            Uri photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            File file = new File(FileUtils.queryFilePath(app, photo, null, null));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[1000 * (files.size() + 1)]);
            photos.add(photo);
            files.add(file);
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setClass(app, TransferSendActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, photos);
        ActivityController<TransferSendActivity> sender = Robolectric.buildActivity(TransferSendActivity.class, share).setup();
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        ActivityController<TransferReceiveActivity> receiver = receive();

        await(() -> status(files.get(0).getName()) == 2 && status(files.get(1).getName()) == 2);
        assertEquals(2000, new File(Environment.getExternalStorageDirectory(), "4ShareApps/image/" + files.get(1).getName()).length());
        receiver.pause().stop().destroy();
        sender.pause().stop().destroy();
    }

    /** The sender cancels a file the receiver has not reached: the receiver skips it and gets the others. */
    @Test
    public void senderCancelsAWaitingFile() throws Exception {
        EventBus.getDefault().register(this);
        holdDownloads = true;
        ActivityController<TransferSendActivity> sender = send(file("Download/a.txt", 1 << 20), file("Download/b.txt", 1000), file("Download/c.txt", 1000));
        ActivityController<TransferReceiveActivity> receiver = receive();
        await(() -> downloadsHeld == 1);

        List<FileItem> sent = ReflectionHelpers.getField(sender.get(), "fileItems");
        sender.get().onFileCancelled(sent.get(1), 1);
        List<FileItem> received = ReflectionHelpers.getField(receiver.get(), "files");
        await(() -> received.get(1).cancelled);
        assertFalse(received.get(0).cancelled);
        downloads.countDown();
        await(() -> status("a.txt") == 2 && status("c.txt") == 2);
        assertEquals(-1, status("b.txt"));
        receiver.pause().stop().destroy();
        sender.pause().stop().destroy();
    }

    @Test
    public void receiverCancelsTheRunningFileThenTheSenderClosesMidTransfer() throws Exception {
        EventBus.getDefault().register(this);
        holdDownloads = true;
        ActivityController<TransferSendActivity> sender = send(file("Movies/clip.mp4", 4 << 20), file("Download/notes.txt", 4 << 20));
        ActivityController<TransferReceiveActivity> receiver = receive();
        await(() -> downloadsHeld == 1);

        RecyclerView rows = receiver.get().findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.action_group).performClick();
        await(() -> cancelledId == 0 && status("clip.mp4") == 3);
        await(() -> downloadsHeld == 2);

        holdPoll = true;
        await(() -> pollsHeld == 1);
        Thread.sleep(700);
        sender.pause().stop().destroy();
        poll.countDown();
        await(() -> receiver.get().isFinishing());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "4ShareApps/video/clip.mp4").length() == 4 << 20);
        receiver.pause().stop().destroy();
    }
}
