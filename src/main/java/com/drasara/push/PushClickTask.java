package com.drasara.push;

import com.drasara.android.ServerSetting;

/** Counts a tap on a push notification at the stat server (stat/pushClick). */
final class PushClickTask implements Runnable {

	@Override
	public void run() {
		HttpHelper.httpGet(ServerSetting.resolve("http://api.filehub.example/stat/pushClick"));
	}
}
