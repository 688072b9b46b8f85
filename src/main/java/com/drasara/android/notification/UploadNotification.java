/*
 * Shows upload-status notifications through one reused NotificationCompat builder. Tapping the
 * notification opens UploadFileActivity in a new task. The caller passes an id to each show and
 * cancel call.
 */
package com.drasara.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.drasara.android.R;
import com.drasara.android.ShareApplication;
import com.drasara.android.activity.UploadFileActivity;

public final class UploadNotification {

	public NotificationManager notificationManager;
	/**
	 * The builder is shared across calls and changed in place, so settings made by one call, such
	 * as the warning icon, carry into any later build.
	 */
	public NotificationCompat.Builder builder;
	public Context context;

	public UploadNotification(Context context) {
		String svcName = Context.NOTIFICATION_SERVICE;
		notificationManager = (NotificationManager) context.getSystemService(svcName);
		builder = new NotificationCompat.Builder(context, ShareApplication.CHANNEL);
		this.context = context;

		Intent intent = new Intent(this.context, UploadFileActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one PendingIntent
		// for UploadFileActivity.
		int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, flag);

		// The upload icon set here is the default until showUploadFailed switches it to a warning
		// icon.
		builder.setSmallIcon(android.R.drawable.stat_sys_upload).setContentIntent(pendingIntent);
	}

	public final void showUploadFailed(int pid, String fileName) {

		String title = this.context.getString(
				R.string.notifiaction_title_upload_file, fileName);
		// clears the ongoing flag so the failed notification can be dismissed
		builder.setContentTitle(title).setSmallIcon(android.R.drawable.stat_sys_warning)
				.setProgress(0, 0, false)
				.setContentText(context.getString(R.string.notifiaction_content_upload_failed))
				.setAutoCancel(true).setOngoing(false);
		Notification notification = builder.build();
		// pid is the notification id; cancel with the same pid removes it.
		notificationManager.notify(pid, notification);
	}

	/**
	 * Static, so a notification can be removed without an instance, given the same id that was
	 * passed to notify.
	 */
	public static void cancel(Context ctx, int pid) {
		String svcName = Context.NOTIFICATION_SERVICE;
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(svcName);
		manager.cancel(pid);
	}
}
