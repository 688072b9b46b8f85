package com.beldavia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether push messages are fetched, and how often (seconds), from the "push_settings" preferences. */
public final class PushSettings {
	private static PushSettings instance;
	private final SharedPreferences prefs;

	private PushSettings(Context context) {
		prefs = context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
	}

	public static synchronized PushSettings getInstance(Context context) {
		if (instance == null) {
			instance = new PushSettings(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isPushEnabled() {
		return prefs.getBoolean("push_enabled", true);
	}

	public long getPushFrequency() {
		return prefs.getLong("push_frequency", 24 * 60 * 60);
	}

	/** Kept from the server's push reply. */
	public void setPushFrequency(long seconds) {
		prefs.edit().putLong("push_frequency", seconds).apply();
	}
}
