/*
 * Periodic alarm receiver that drives push checks and local notifications. setAlarm schedules a
 * repeating RTC_WAKEUP broadcast to this receiver, starting now, at an interval taken from
 * PushSettings and clamped to between five minutes and one day. onReceive holds a partial wake
 * lock while it starts a background push check, only when push is enabled, and then offers the
 * boost and clean notifications.
 */
package com.drasara.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.beldavia.utils.PushSettings;
import com.drasara.android.notification.BoostNotificationHelper;
import com.drasara.android.notification.CleanNotifications;
import com.drasara.android.notification.NotificationCooldown;

public class PushAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is released at the end of this method right after the push thread is started,
        // so the thread itself runs without it.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        if (wakeLock != null) {
            wakeLock.acquire();
            PushSettings pm = PushSettings.getInstance(context);
            if (pm.isPushEnabled()) {
                ResponseListener resposeReceiver = new ResponseListener(this, context);
                NotificationListener notificationReceiver = new NotificationListener(this, context);
                new Thread(new PushCheckRunnable(this, context, resposeReceiver, notificationReceiver)).start();
            }
            // The app's only periodic wake also offers the boost and clean notifications, each after its cooldown.
            BoostNotificationHelper.showBoostNotification(context);
            if (!NotificationCooldown.isInCooldown(context, 119)) {
                // The clean notification variant depends on whether a cached app is found; both
                // numbers are passed through as they stand.
                CleanNotifications.show(context, CleanNotifications.hasCacheApp(context) ? 41 : 11);
            }
            wakeLock.release();
        }
    }

    public static void setAlarm(Context context) {
        Log.e("Push", "setAlarm-");
        // The one-day default also covers frequencies above one day: 90000 fails both checks and
        // stays 86400. A value below five minutes, such as 60, becomes 300, and anything in
        // between, such as 3600, is used unchanged.
        long frequencyInSecond = 24 * 60 * 60;
        PushSettings pm = PushSettings.getInstance(context);
        long fs = pm.getPushFrequency();
        if (fs < 5 * 60) {
            frequencyInSecond = 5 * 60;
        } else if (fs <= 24 * 60 * 60) {
            frequencyInSecond = fs;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, PushAlarmReceiver.class);
        alarmIntent.putExtra("is_set_alarm", true);
        // The same target and request code 0 give the same PendingIntent on every call, so calling
        // setAlarm again replaces the existing schedule instead of adding another.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        // The interval is in seconds, so it is multiplied by 1000L to get milliseconds in long
        // arithmetic; the first broadcast fires right away because the start time is now.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), frequencyInSecond * 1000L, alarmPendingIntent);
    }
}
