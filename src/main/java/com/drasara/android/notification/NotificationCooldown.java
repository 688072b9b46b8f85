package com.drasara.android.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Keeps the clean (119) and boost (120) notifications apart: per id, when one was last shown (a
 * new one waits COOLDOWN_MS) and whether it is still out unopened (one that replaces it comes
 * silently).
 */
public final class NotificationCooldown {
    static final long COOLDOWN_MS = 6 * 60 * 60 * 1000L;
    private static final String PREFS = "notification_cooldown";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isInCooldown(Context context, int id) {
        return System.currentTimeMillis() - prefs(context).getLong("time_" + id, 0) < COOLDOWN_MS;
    }

    public static void recordShowTime(Context context, int id) {
        prefs(context).edit().putLong("time_" + id, System.currentTimeMillis()).apply();
    }

    /** False once the user opened the notification. */
    public static void setShown(Context context, int id, boolean shown) {
        prefs(context).edit().putBoolean("shown_" + id, shown).apply();
    }

    /** The sound of a new notification: the phone's notification sound, none while the last is out. */
    public static Uri getAlertSetting(Context context, int id) {
        return prefs(context).getBoolean("shown_" + id, false) ? null
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
}
