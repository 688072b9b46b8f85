package com.drasara.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.BatteryManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasara.android.R;
import com.drasara.android.notification.NotificationCooldown;
import com.drasara.util.ShareHelper;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The app's periodic alarm posts the clean and boost notifications; the clean one opens the (simulated) clean with its
 * junk size, which runs to "cleaned"; the boost one opens its result.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Animations a screen of an earlier test left running would keep this test's from getting frames. */
    @Before
    public void clearAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    /** Runs the screens' clock in steps of 100 ms until shown holds, for a minute at most. */
    private static void idleUntil(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 600 && !shown.call(); i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Fires the alarm that the app set at its start, on a device with its battery state, and taps notification id. */
    private Intent tapAfterAlarm(int id, Class<?> opens) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getNotification(id);
        shown.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(opens.getName(), open.getComponent().getClassName());
        return open;
    }

    @Test
    public void cleanFromItsNotificationRunsToCleaned() throws Exception {
        Intent open = tapAfterAlarm(119, CleanActivity.class);
        assertNull(NotificationCooldown.getAlertSetting(app, 119));
        ActivityController<CleanActivity> clean = Robolectric.buildActivity(CleanActivity.class, open).setup();
        assertNotNull(NotificationCooldown.getAlertSetting(app, 119));
        View complete = clean.get().findViewById(R.id.id_clean_complete_layout);
        idleUntil(() -> complete.getVisibility() == View.VISIBLE);

        String[] junk = ShareHelper.formatSizeParts(open.getLongExtra("junk_size", 0));
        assertEquals(junk[0] + junk[1], ((TextView) clean.get().findViewById(R.id.cleaned_size)).getText().toString());
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertTrue(app.getSharedPreferences("ZalveVia", 0).getBoolean("is_clean_complete", false));
        Toolbar bar = clean.get().findViewById(R.id.toolbar);
        assertEquals(Color.WHITE, HomeTest.text(bar, bar.getTitle().toString()).getCurrentTextColor());
        assertSummaryShowsAboveTheBackupEntry(clean.get());
        // Opened again, the screen goes straight to its complete state.
        assertSummaryShowsAboveTheBackupEntry(Robolectric.buildActivity(CleanActivity.class, open).setup().get());
    }

    /** Once the complete state's animations end: the summary is drawn over the view that slid in, above its Backup entry. */
    private static void assertSummaryShowsAboveTheBackupEntry(CleanActivity clean) throws Exception {
        idleUntil(() -> clean.findViewById(R.id.open_function_btn) != null && clean.findViewById(R.id.open_function_btn).isShown());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DisplayMetrics screen = clean.getResources().getDisplayMetrics();
        View root = clean.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        View summary = clean.findViewById(R.id.id_clean_complete_layout);
        int[] summaryAt = new int[2];
        int[] backupAt = new int[2];
        summary.getLocationOnScreen(summaryAt);
        clean.findViewById(R.id.open_function_btn).getLocationOnScreen(backupAt);
        assertTrue(summaryAt[1] + summary.getHeight() <= backupAt[1]);
        ViewGroup layers = (ViewGroup) clean.findViewById(R.id.ad_layout).getParent();
        int slidIn = layers.indexOfChild(clean.findViewById(R.id.ad_layout));
        assertTrue(slidIn < layers.indexOfChild((View) summary.getParent()) && slidIn < layers.indexOfChild(clean.findViewById(R.id.toolbar)));
    }

    @Test
    public void boostNotificationOpensItsResult() throws Exception {
        Intent open = tapAfterAlarm(120, ProcessCleanActivity.class);
        ActivityController<ProcessCleanActivity> boost = Robolectric.buildActivity(ProcessCleanActivity.class, open).setup();
        String done = app.getString(R.string.process_clean_done_summary);
        idleUntil(() -> done.contentEquals(((TextView) boost.get().findViewById(R.id.clean_process_done_hint)).getText()));
        assertEquals(done, ((TextView) boost.get().findViewById(R.id.clean_process_done_hint)).getText().toString());
    }

    /**
     * Chrome, which the cache check lists, and 20 other apps running, each with the system's default icon as the
     * package manager reports it; memory at half and the battery at 80%, so the boost can only pick types 21 to 23.
     */
    @Test
    public void alarmShowsTheRunningAppsWithTheirIcons() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = i == 0 ? "com.android.chrome" : "org.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = i == 0 ? "Chrome" : "App " + i;
            pm.installPackage(info);
            pm.setApplicationIcon(info.packageName, app.getPackageManager().getDefaultActivityIcon());
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(info.packageName, 100 + i, new String[] {info.packageName});
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
            running.add(process);
        }
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setProcesses(running);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D+", "")) * 512;
        shadowOf(activities).setMemoryInfo(memory);

        assertEquals("119_41", tapAfterAlarm(119, CleanActivity.class).getStringExtra("from_notification"));
        View clean = shadowOf(notifications).getNotification(119).contentView.apply(app, new FrameLayout(app));
        assertTrue(((TextView) clean.findViewById(R.id.title)).getText().toString().contains("Chrome"));

        // The boost's type is a random pick: the alarm fires, its cooldowns cleared, until type 21 shows the icons.
        Notification boost = shadowOf(notifications).getNotification(120);
        for (int fire = 1; boost == null || boost.contentView.getLayoutId() != R.layout.notify_layout_multi_icons; fire++) {
            assertTrue(fire < 60);
            app.getSharedPreferences("notification_cooldown", 0).edit().clear().commit();
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
            ShadowLooper.idleMainLooper();
            boost = shadowOf(notifications).getNotification(120);
        }
        View icons = boost.contentView.apply(app, new FrameLayout(app));
        for (int id : new int[] {R.id.app_icon_1, R.id.app_icon_2, R.id.app_icon_3, R.id.app_icon_4, R.id.app_icon_5}) {
            assertNotNull(((ImageView) icons.findViewById(id)).getDrawable());
        }
    }
}
