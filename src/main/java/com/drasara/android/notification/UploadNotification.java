package com.drasara.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ab;

import com.drasara.android.R;
import com.drasara.android.activity.UploadFileActivity;

public final class UploadNotification {

	public NotificationManager manager;
	public ab.d_2 builder;
	public Context context;

	/**
	 * One builder is kept and reused, so later calls start from what earlier calls set on it.
	 */
	public UploadNotification(Context context) {
		String svcName = Context.NOTIFICATION_SERVICE;
		manager = (NotificationManager) context.getSystemService(svcName);
		builder = new ab.d_2(context);
		this.context = context;

		Intent intent = new Intent(this.context, UploadFileActivity.class);
		// Needed when the activity may be started from a context that is not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int flag = PendingIntent.FLAG_UPDATE_CURRENT;
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, flag);

		builder.a(android.R.drawable.stat_sys_upload).d = pendingIntent;
	}

	public final void showUploadFailed(int pid, String fileName) {

		String title = this.context.getString(
				R.string.notifiaction_title_upload_file, fileName);
		// clears the ongoing flag so the failed notification can be dismissed
		builder.a(title).a(android.R.drawable.stat_sys_warning)
				.a(0, 0, false)
				.b(context.getString(R.string.notifiaction_content_upload_failed))
				.a(true).a(Notification.FLAG_ONGOING_EVENT, false);
		Notification notification = builder.b();
		// pid is the notification id; cancel2 with the same pid removes it.
		manager.notify(pid, notification);
	}

	public static void cancel2(Context ctx, int pid) {
		String svcName = Context.NOTIFICATION_SERVICE;
		NotificationManager manager = (NotificationManager) ctx
				.getSystemService(svcName);
		manager.cancel(pid);
	}
}
