package com.easy.downloader.downloads;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * The actions of a download's notification, with the row's URI as data: DOWNLOAD_OPEN opens the downloaded file,
 * DOWNLOAD_HIDE takes the notification down.
 */
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri row = intent.getData();
		new DownloadNotifier(context, new DefaultSystemAccess(context)).notifications.cancel(ContentUris.parseId(row));
		if (!"android.intent.action.DOWNLOAD_OPEN".equals(intent.getAction())) {
			return;
		}
		Cursor cursor = context.getContentResolver().query(row, new String[] { "_data", "mimetype" }, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				String type = cursor.getString(1);
				Intent view = new Intent(Intent.ACTION_VIEW);
				view.setDataAndType(Uri.fromFile(new File(cursor.getString(0))), type != null ? type : "*/*");
				view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(view);
			}
		} catch (RuntimeException e) {
			Log.w("DownloadReceiver", "no app opens " + row, e);
		} finally {
			cursor.close();
		}
	}
}
