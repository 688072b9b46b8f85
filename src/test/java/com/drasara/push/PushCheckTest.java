package com.drasara.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.drasara.android.notification.NotificationCooldown;
import com.drasara.push.ad.NotifyFBAdDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import server.ServerRule;

/** The alarm that the app sets at its start checks the server for push messages; each is stored, shown and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushCheckTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void messagesAreStoredNotifiedAndOpened() throws Exception {
        server.write("push.json", "{\"frequency\":3600,\"messages\":["
                + "{\"msgid\":5,\"type\":1,\"title\":\"Hub\",\"body\":\"New images\",\"url\":\"https://www.example.org/hub/page\"},"
                + "{\"msgid\":6,\"type\":2,\"title\":\"News\",\"body\":\"Read\",\"url\":\"http://news.org/a?b=c%20d&e=f\"},"
                + "{\"msgid\":7,\"type\":3,\"title\":\"Offer\",\"body\":\"See\",\"url\":\"push_ad\"}]}");
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));
        // The clean and boost notifications, which the alarm also offers, were shown lately.
        NotificationCooldown.recordShowTime(app, 119);
        NotificationCooldown.recordShowTime(app, 120);

        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && notifications.size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(3, notifications.size());
        assertEquals(3600000L, alarms.peekNextScheduledAlarm().interval);

        // A browser on the device, which views web pages.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        String[] opened = new String[3];
        Intent started = null;
        for (int id = 5; id <= 7; id++) {
            Notification notification = notifications.getNotification("push", id);
            notification.contentIntent.send();
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
            opened[id - 5] = started.getComponent() != null ? started.getComponent().getClassName() + " " + started.getStringExtra("key")
                    : app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName
                    + " " + started.getDataString();
        }
        assertEquals("org.browser https://www.example.org/hub/page", opened[0]);
        assertEquals("org.browser http://news.org/a?b=c%20d&e=f", opened[1]);
        assertEquals("com.drasara.push.ad.NotifyFBAdDialog push_ad", opened[2]);
        Robolectric.buildActivity(NotifyFBAdDialog.class, started).setup();

        Cursor rows = app.getContentResolver().query(PushMessageProvider.getContentUri(),
                new String[] {"msgid", "title", "status"}, null, null, "msgid");
        assertEquals(3, rows.getCount());
        rows.moveToLast();
        assertEquals("7 Offer 1", rows.getInt(0) + " " + rows.getString(1) + " " + rows.getInt(2));
        rows.close();

        // The next check asks only for what is newer than the newest message stored.
        server.write("push.json", "{\"messages\":[{\"msgid\":7,\"type\":2},{\"msgid\":8,\"type\":2,\"title\":\"Next\"}]}");
        alarms.peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && notifications.size() < 4; i++) {
            Thread.sleep(100);
        }
        assertEquals("Next", notifications.getNotification("push", 8).extras.getString(Notification.EXTRA_TITLE));
        rows = app.getContentResolver().query(PushMessageProvider.getContentUri(), null, null, null, null);
        assertEquals(4, rows.getCount());
        rows.close();

        File stats = new File(server.getRoot(), "stats.log");
        String log = "";
        for (int i = 0; i < 100 && log.split("stat/pushClick", -1).length < 4; i++, Thread.sleep(100)) {
            log = stats.exists() ? new String(Files.readAllBytes(stats.toPath())) : "";
        }
        assertEquals("three taps counted", 4, log.split("stat/pushClick", -1).length);
    }
}
