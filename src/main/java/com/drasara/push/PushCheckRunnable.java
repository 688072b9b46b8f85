package com.drasara.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drasara.android.http.RequestBuilder;

import lib.net.json.JsonMap;

/** One push check: asks the server for the messages newer than the newest one stored (push/list), stores and shows them. */
final class PushCheckRunnable implements Runnable {
	private final Context context;
	private final ResponseListener responseListener;
	private final NotificationListener notificationListener;

	PushCheckRunnable(PushAlarmReceiver receiver, Context context, ResponseListener responseListener,
			NotificationListener notificationListener) {
		this.context = context;
		this.responseListener = responseListener;
		this.notificationListener = notificationListener;
	}

	@Override
	public void run() {
		try {
			RequestBuilder builder = RequestBuilder.create(context, "http://api.filehub.example");
			builder.setEndpoint("push/list");
			builder.addParam("since", newestMessageId());
			JsonMap json = (JsonMap) builder.build().getResult();
			if (json == null || json.optInt("code", -1) != 0 || json.optObject("data") == null) {
				return;
			}
			for (ContentValues row : responseListener.onResponse(json.optObject("data"))) {
				notificationListener.onMessage(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long newestMessageId() {
		Cursor cursor = context.getContentResolver().query(PushMessageProvider.getContentUri(),
				new String[] {"max(msgid)"}, null, null, null);
		if (cursor == null) {
			return 0;
		}
		long newest = cursor.moveToFirst() ? cursor.getLong(0) : 0;
		cursor.close();
		return newest;
	}
}
