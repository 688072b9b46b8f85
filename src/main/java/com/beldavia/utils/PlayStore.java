package com.beldavia.utils;

import android.content.Intent;
import android.support.v4.util.Pair;

public final class PlayStore {
	public static Pair<String, String> playStoreTarget = null;

	public static void routeToPlayStore(Intent intent) {
	  intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
	}
}
