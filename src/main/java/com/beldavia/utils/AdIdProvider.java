package com.beldavia.utils;

import android.content.Context;

/**
 * Plain stand-in for the advertising-id service (ad services are not rebuilt): it has no id to
 * give, and reports tracking as limited.
 */
public final class AdIdProvider {

	public static final class AdIdInfo {
		public String id;
		public boolean limitEnabled = true;
	}

	public static AdIdInfo getAdIdInfo(Context context) {
		return new AdIdInfo();
	}
}
