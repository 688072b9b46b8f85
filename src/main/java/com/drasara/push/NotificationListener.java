package com.drasara.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.drasara.android.R;
import com.drasara.android.ShareApplication;

/** Shows a stored push message; its tap sends PUSH_NOTIFICATION_ACTION_CLICK with the message to PushNotificationReceiver. */
final class NotificationListener {
	private final Context context;

	NotificationListener(PushAlarmReceiver receiver, Context context) {
		this.context = context;
	}

	void onMessage(ContentValues row) {
		int id = row.getAsInteger("msgid");
		// The receiver decodes the link once more than the query does.
		Uri data = new Uri.Builder().scheme("push").authority("msg")
				.appendQueryParameter("id", String.valueOf(id))
				.appendQueryParameter("linkType", String.valueOf(row.getAsInteger("type")))
				.appendQueryParameter("link", Uri.encode(row.getAsString("url")))
				.appendQueryParameter("title", row.getAsString("title")).build();
		Intent click = new Intent("com.beedownloader.android.PUSH_NOTIFICATION_ACTION_CLICK", data, context,
				PushNotificationReceiver.class);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ShareApplication.CHANNEL)
				.setSmallIcon(R.drawable.icon).setContentTitle(row.getAsString("title"))
				.setContentText(row.getAsString("body")).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_IMMUTABLE));
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify("push", id, builder.build());
	}
}
