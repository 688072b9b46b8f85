package com.fw.basemodules.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * When and at which version the app was first installed, kept in the default preferences
 * INSTALL_TIME (ms) and INSTALL_VERSION_CODE, which the request token reads too.
 */
public final class InstallInfo {
	private static InstallInfo instance;
	private final SharedPreferences prefs;

	private InstallInfo(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (!prefs.contains("INSTALL_TIME")) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				prefs.edit().putLong("INSTALL_TIME", info.firstInstallTime)
						.putInt("INSTALL_VERSION_CODE", info.versionCode).apply();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public static synchronized InstallInfo getInstance(Context context) {
		if (instance == null) {
			instance = new InstallInfo(context.getApplicationContext());
		}
		return instance;
	}

	public long getInstallTime() {
		return prefs.getLong("INSTALL_TIME", 0);
	}

	public int getInstallVersionCode() {
		return prefs.getInt("INSTALL_VERSION_CODE", 0);
	}
}
