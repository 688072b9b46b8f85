package com.drasara.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.easy.downloader.downloads.control.DownloadControl;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ServerRule;

/** The downloader's broadcast for a finished download reports a shared file's download, named in its extra, to the stat server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAnalyticsReceiverTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void finishedDownloadWithAShareIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long plain = DownloadControl.startDownload("http://127.0.0.1/a.apk", "a.apk", 1, 3, null, "");
        long shared = DownloadControl.startDownload("http://127.0.0.1/b.jpg", "b.jpg", 2, 1,
                "{\"shareid\":\"42\",\"start\":1000}", "");
        for (long id : new long[] {plain, shared}) {
            app.sendBroadcast(new Intent("com.easy.downloader.ACTION_SEND_ANALYTICS").setPackage(app.getPackageName())
                    .putExtra("status", 200).putExtra("downloadId", id));
        }
        ShadowLooper.idleMainLooper();

        File stats = new File(server.getRoot(), "stats.log");
        String log = "";
        for (int i = 0; i < 100 && !log.contains("stat/shareDownload"); i++, Thread.sleep(100)) {
            log = stats.exists() ? new String(Files.readAllBytes(stats.toPath())) : "";
        }
        assertEquals("one report, for the shared file", 2, log.split("stat/shareDownload", -1).length);
        assertTrue(log, log.contains("\"shareId\":\"42\"") && log.contains("\"start\":\"1000\""));
    }
}
