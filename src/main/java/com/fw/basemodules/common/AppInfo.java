package com.fw.basemodules.common;

import android.content.Context;

import com.drasara.util.PackageUtils;

public final class AppInfo {

	/** The app's label as the launcher shows it. */
	public static String getAppName(Context context) {
		return PackageUtils.getAppLabel(context, context.getPackageName());
	}
}
