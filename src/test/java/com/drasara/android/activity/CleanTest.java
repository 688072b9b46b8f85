package com.drasara.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
}
