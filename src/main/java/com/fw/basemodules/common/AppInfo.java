package com.fw.basemodules.common;

import android.content.Context;

public final class AppInfo {

	/** The app's label as the launcher shows it. */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
