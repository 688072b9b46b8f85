package com.drasara.android.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;

import com.drasara.model.AppsProvider;
import com.drasara.model.TestAppList;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import server.ServerRule;

/** The start-up service that the app starts: app list, active-user stat, and a newer version downloaded and announced. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void startFillsTheAppListAndPreparesTheUpdate() throws Exception {
        new File(server.getRoot(), "public").mkdirs();
        server.write("public/share-2.apk", "version 2");
        server.write("versions.json", "[{\"versionCode\":2,\"versionName\":\"2.0\",\"file\":\"share-2.apk\"}]");
        Application app = RuntimeEnvironment.getApplication();
        TestAppList.fresh(app);
        Intent started = shadowOf(app).getNextStartedService();
        while (!IMService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        for (int i = 0; i < 300 && notifications.getNotification(-444444) == null; i++) {
            Thread.sleep(100);
        }
        Notification update = notifications.getNotification(-444444);
        Intent open = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals("com.drasara.android.activity.MainForShareActivity", open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("INTENT_SHOW_UPDATE_DIALOG", false));
        File apk = new File(app.getFilesDir(), "2__share-2.apk");
        assertEquals("version 2", new String(Files.readAllBytes(apk.toPath())));
        assertEquals(apk.getAbsolutePath(), app.getSharedPreferences("ZalveVia", 0).getString("NEW_VERSION_INSTALL_PATH", ""));

        Cursor apps = app.getContentResolver().query(AppsProvider.CONTENT_URI, null, null, null, null);
        assertTrue(apps.getCount() > 0);
        apps.close();
        assertTrue(new String(Files.readAllBytes(new File(server.getRoot(), "stats.log").toPath())).contains("stat/active"));
    }
}
