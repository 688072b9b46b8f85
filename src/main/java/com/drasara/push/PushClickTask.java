package com.drasara.push;

import com.drasara.android.ServerSetting;

import java.net.HttpURLConnection;
import java.net.URL;

/** Counts a tap on a push notification at the stat server (stat/pushClick). */
final class PushClickTask implements Runnable {

	@Override
	public void run() {
		try {
			URL url = new URL(ServerSetting.resolve("http://api.filehub.example/stat/pushClick"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.getResponseCode();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
