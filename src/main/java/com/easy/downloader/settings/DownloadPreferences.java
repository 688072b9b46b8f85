/*
 * Wraps the download_settings shared preferences. getInstance returns the static instance only
 * once other code has assigned it, since the constructor doesn't, and throws RuntimeException
 * before that. getDownloadDirectory falls back to MyDownloads under external storage when nothing
 * is saved.
 */
package com.easy.downloader.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * Preferences helper to access the preferences
 * 
 */
public final class DownloadPreferences {

	public static DownloadPreferences instance;

	private Context context;

	public SharedPreferences prefs;

	public static DownloadPreferences getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"Preferences instance is not initialized!");
		}

		return instance;
	}

	public DownloadPreferences(Context context) {
		this.context = context;
		this.prefs = this.context.getSharedPreferences(
				"download_settings", Context.MODE_PRIVATE);

	}

	public final String getDownloadDirectory() {
		return prefs.getString("download_directory", Environment
				.getExternalStorageDirectory()
				+ File.separator
				+ "MyDownloads");
	}


}
