package com.drasara.push;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.beldavia.utils.PushSettings;

import java.util.ArrayList;
import java.util.List;

import lib.net.json.JsonList;
import lib.net.json.JsonMap;

/** Takes the server's push reply: keeps the check frequency that it asks for and stores its messages in PushMessageProvider. */
final class ResponseListener {
	private final Context context;

	ResponseListener(PushAlarmReceiver receiver, Context context) {
		this.context = context;
	}

	/** data = {frequency, list:[{msgid,type,title,body,url,imgurl,timestamp,extras}]}; returns the rows stored, unread. */
	List<ContentValues> onResponse(JsonMap data) {
		PushSettings settings = PushSettings.getInstance(context);
		long frequency = data.optLong("frequency", 0);
		if (frequency > 0 && frequency != settings.getPushFrequency()) {
			settings.setPushFrequency(frequency);
			PushAlarmReceiver.setAlarm(context);
		}
		List<ContentValues> rows = new ArrayList<ContentValues>();
		JsonList list = data.optArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JsonMap message = list.objectAt(i);
			ContentValues row = new ContentValues();
			row.put("msgid", message.optInt("msgid"));
			row.put("type", message.optInt("type"));
			for (String key : new String[] {"title", "body", "url", "imgurl", "extras"}) {
				row.put(key, message.optString(key));
			}
			row.put("timestamp", message.optLong("timestamp"));
			row.put("status", 0);
			if (!Uri.EMPTY.equals(context.getContentResolver().insert(PushMessageProvider.getContentUri(), row))) {
				rows.add(row);
			}
		}
		return rows;
	}
}
