package com.easy.downloader.downloads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.easy.downloader.R;

/**
 * The notifications of the downloads: progress while a row runs, then its completion or failure. Each is keyed by
 * the row id; opening or dismissing a finished one goes to DownloadReceiver.
 */
public final class DownloadNotifier {
	static final String CHANNEL = "downloads";

	public final Context context;
	public final Notifications notifications;
	private final SystemAccess clock;

	public DownloadNotifier(Context context, SystemAccess clock) {
		this.context = context;
		this.clock = clock;
		this.notifications = new Notifications(context);
	}

	/**
	 * Shows the row's state as its visibility allows: running rows with visibility 0 or 1 show progress, finished
	 * rows a completion or failure notice; anything else takes the notification down.
	 */
	void update(long id, String title, int visibility, int status, long current, long total) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
				.setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.download_unknown_title) : title)
				.setWhen(clock.currentTimeMillis());
		if (status == Downloads.Table.STATUS_RUNNING && (visibility == 0 || visibility == 1)) {
			builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
					.setProgress(100, total > 0 ? (int) (100 * current / total) : 0, total <= 0);
		} else if ((status == Downloads.Table.STATUS_SUCCESS || Downloads.Table.isStatusError(status))
				&& Downloads.Table.isNotificationToBeDisplayed(visibility)) {
			boolean failed = Downloads.Table.isStatusError(status);
			PendingIntent hide = broadcast(id, "android.intent.action.DOWNLOAD_HIDE");
			builder.setSmallIcon(failed ? android.R.drawable.stat_sys_warning : android.R.drawable.stat_sys_download_done)
					.setContentText(context.getString(failed ? R.string.notification_download_failed
							: R.string.notification_download_complete))
					.setContentIntent(failed ? hide : broadcast(id, "android.intent.action.DOWNLOAD_OPEN"))
					.setDeleteIntent(hide).setAutoCancel(true);
		} else {
			notifications.cancel(id);
			return;
		}
		notifications.show(id, builder.build());
	}

	private PendingIntent broadcast(long id, String action) {
		Intent intent = new Intent(action, ContentUris.withAppendedId(Downloads.Table.CONTENT_URI, id), context,
				DownloadReceiver.class);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The system's notification manager, with the downloads channel that API 26 and later need.
	 */
	public static final class Notifications {
		private final Context context;
		private final NotificationManager manager;

		Notifications(Context context) {
			this.context = context;
			this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		public void show(long id, Notification notification) {
			if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL,
						context.getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW));
			}
			manager.notify((int) id, notification);
		}

		public void cancel(long id) {
			manager.cancel((int) id);
		}
	}
}
