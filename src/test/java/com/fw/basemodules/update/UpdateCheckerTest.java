package com.fw.basemodules.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fw.basemodules.model.AppVersionInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import server.ServerRule;

/** The newest version that the server's data folder names, kept for later, and its APK downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void findsAndKeepsTheNewestVersion() throws Exception {
        server.write("versions.json", "[{\"versionCode\":2,\"versionName\":\"1.1\"},"
                + "{\"versionCode\":3,\"versionName\":\"1.2\",\"whatsNew\":\"Faster\",\"file\":\"share-1.2.apk\"}]");
        new File(server.getRoot(), "public").mkdir();
        byte[] apk = {'P', 'K', 3, 4};
        Files.write(new File(server.getRoot(), "public/share-1.2.apk").toPath(), apk);
        Context app = RuntimeEnvironment.getApplication();

        AppVersionInfo info = UpdateChecker.getInstance(app).checkUpdate();
        assertEquals(3, info.versionCode);
        assertEquals("1.2", info.versionName);
        assertEquals("Faster", info.whatsNew);
        assertEquals(info.downloadUrl, info.url);
        assertArrayEquals(apk, new URL(info.downloadUrl).openStream().readAllBytes());
        assertEquals(3, UpdateChecker.getInstance(app).getVersionInfo().versionCode);
    }
}
