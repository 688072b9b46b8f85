/*
 * Handles a click on a push notification whose push: URI carries id, linkType, link, title and
 * appName as query parameters. The message's row gets status 1 through PushMessageProvider.
 * linkType then picks the target: 1 opens an in-app page, 2 a URL, and 3 the ad dialog keyed by
 * link. After that a PushClickTask runs on a new single-thread executor.
 */
package com.drasara.push;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drasara.util.PageLauncher;
import com.drasara.push.ad.NotifyFBAdDialog;
import com.beldavia.utils.IntentUtils;

import java.util.concurrent.Executors;

public class PushNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored, so only the notification's click intent does anything.
		if (action == null || !action.equals("com.beedownloader.android.PUSH_NOTIFICATION_ACTION_CLICK"))
			return;
		Uri data = intent.getData();
		if (data == null || !data.getScheme().equals("push")) {
			return;
		}
		int id = Integer.valueOf(data.getQueryParameter("id"));
		int linkType = Integer.valueOf(data.getQueryParameter("linkType"));
		String link = data.getQueryParameter("link");
		String title = data.getQueryParameter("title");
		String appName = data.getQueryParameter("appName");
		if (link != null) {
			// The link arrives encoded inside the query, so it is decoded before use; a missing
			// link stays null.
			link = Uri.decode(link);
		}
		// An id of -1 stops here, so no status is recorded and nothing is opened.
		if (id == -1) {
			return;
		}
		Context appCtx = context.getApplicationContext();

		ContentValues values = new ContentValues();
		values.put("status", 1);
		appCtx.getContentResolver().update(PushMessageProvider.getContentUri(), values, "msgid = '" + id + "'", null);

		MessageEntry mesEntry = new MessageEntry();
		mesEntry.id = id;
		mesEntry.linkType = linkType;
		mesEntry.link = link;
		mesEntry.title = title;
		mesEntry.appName = appName;

		switch (mesEntry.linkType) {
			case 1:
				PageLauncher.openPage(context, mesEntry.link);
				break;
			case 2:
				IntentUtils.openUrl(context, mesEntry.link);
				break;
			case 3:
				if (context != null) {
					Intent adIntent = new Intent(context, NotifyFBAdDialog.class);
					adIntent.putExtra("key", mesEntry.link);
					// A receiver's context has no activity task, so NEW_TASK is needed to start an
					// activity from here.
					adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(adIntent);
				}
				break;
			default:
				break;
		}
		// Runs whatever the linkType, including unknown values that open nothing.
		Executors.newSingleThreadExecutor().execute(new PushClickTask());
	}

}
