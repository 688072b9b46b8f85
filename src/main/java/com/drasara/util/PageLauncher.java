package com.drasara.util;

import android.content.Context;

import com.beldavia.utils.IntentUtils;

public final class PageLauncher {

	/** Opens a push message's page in the app that views such a link (the store for a store link, else the browser). */
	public static void openPage(Context context, String link) {
		IntentUtils.openUrl(context, link);
	}
}
