/*
 * Shows a bottom sheet of apps that can receive a list of FileItems and sends the files to the one
 * the user picks. share stores the files and starts LoadShareTargetsTask, which resolves matching
 * activities in the background and then builds a ShareSheetView whose click listener routes the
 * choice. A pick can open the in-app transfer screen, start CreateLinkTask (hash files, create
 * links, save upload records, then list default targets), or walk the files through uploadFrom.
 * uploadFrom drives a progress dialog through handler messages and ends in finishSharing, which
 * launches the intent. The outer instance holds files, shareIntent, shareTargetView, shareDialog
 * and the byte counters, and each step overwrites them in turn.
 */
package com.drasara.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.drasara.android.R;
import com.drasara.android.activity.TransferSendActivity;
import com.drasara.android.ads.FileLinkCreator;
import com.drasara.android.common.ShareTargetsLoadedEvent;
import com.drasara.android.upload.UploadFileProvider;
import com.drasara.android.upload.UploadService;
import com.drasara.bean.FileItem;
import com.drasara.bean.ResolvedApp;
import com.drasara.view.BaseDialog;
import com.drasara.view.ShareSheetView;
import com.fw.basemodules.common.AppInfo;
import com.beldavia.utils.BackgroundTask;
import com.beldavia.utils.AnalyticsTracker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ShareSheet {
	private static final String[] SPECIAL_PACKAGES = {"com.tencent.mm"};
	/**
	 * Created only in LoadShareTargetsTask.onPostExecute, so CreateLinkTask and
	 * ShowShareTargetsTask need the sheet to have been shown first.
	 */
	private ShareSheetView shareTargetView;
	BottomSheetLayout bottomSheet;

	/**
	 * Set by share and read by every task and by the handler; finishSharing sets it back to null.
	 */
	ArrayList<FileItem> files;
	BaseDialog shareDialog;
	/**
	 * Replaced by whichever query method ran last. The click listener reads it and points it at
	 * the chosen activity with setClassName.
	 */
	Intent shareIntent;
	Activity activity;
	public ShareSheet(Activity activity) {
		this.activity = activity;
	}
	/**
	 * A null or empty list returns at once, with no dialog or sheet shown.
	 */
	public final void share(Context context, ArrayList<FileItem> targets, BottomSheetLayout bottomSheet) {
		if (targets == null || targets.size() == 0) {
			return;
		}

		this.files = targets;
		this.bottomSheet = bottomSheet;
		new LoadShareTargetsTask(context, targets, bottomSheet).execute(new Void[0]);
	}

	/**
	 * A null intent is ignored. The analytics event is sent only after startActivity returns, and
	 * an exception from either call is printed rather than thrown.
	 */
	static void launchShare(Context context, Intent intent) {
		if (intent != null) {
			try {
				context.startActivity(intent);
				AnalyticsTracker.getInstance(context).sendEvent("Send_Way", intent.getComponent().getPackageName(), "Null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The action depends on the count, so 3 files give ACTION_SEND_MULTIPLE and 1 gives
	 * ACTION_SEND. Items of type 1 feed the message text. With shareLink the stream holds file
	 * Uris; without it, the FileItems themselves go in as parcelables, flagged with share_internal
	 * for the in-app transfer screen. Returns null for a null or empty list.
	 */
	static Intent buildShareIntent(Context mContext, ArrayList<FileItem> files, boolean shareLink) {
		Intent shareIntent = null;
		if (files == null || files.size() == 0) {
			return shareIntent;
		}

		if (files.size() > 1) {
			shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		} else {
			shareIntent = new Intent(Intent.ACTION_SEND);
		}
		String title = mContext.getString(R.string.share_my_files_title);
		ArrayList<FileItem> apks = new ArrayList<FileItem>();
		for (FileItem fileItem : files) {
			if (fileItem != null && fileItem.type == 1) {
				apks.add(fileItem);
			}
		}
		shareIntent.putExtra(Intent.EXTRA_TITLE, title);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText(mContext, apks));

		if (shareLink) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (FileItem fileItem : files) {
				// Unlike the apk filter above, this loop reads every item's path, so each item and
				// its path must be non-null here.
				uris.add(Uri.fromFile(new File(fileItem.path)));
			}
			if (files.size() > 1) {
				shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			} else {
				shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			}
		} else {
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			shareIntent.putExtra("share_internal", true);
		}
		shareIntent.setType("*/*");

		return shareIntent;
	}

	/**
	 * Builds a link-style intent and asks the PackageManager for activities that accept it.
	 * Entries from this app and repeated package/activity pairs are skipped. Bluetooth handlers
	 * get rank 10, and two in-app entries are added before the list is sorted by ResolvedApp's own
	 * ordering. Returns null for a null context or any exception, and an empty list when nothing
	 * resolves.
	 */
	private List<ResolvedApp> queryShareTargets(Context context, ArrayList<FileItem> files) {
		if (context == null) {
			return null;
		}
		List<ResolvedApp> targets = null;
		try {
			List<ResolveInfo> apps;
			targets = new ArrayList<ResolvedApp>();
			shareIntent = buildShareIntent(context, files, true);

			PackageManager manager = context.getPackageManager();
			apps = manager.queryIntentActivities(shareIntent, 0);

			if (!apps.isEmpty()) {
				Set<String> uniqueActivities = new HashSet<String>();
				for (ResolveInfo app : apps) {
					ActivityInfo activityInfo = app.activityInfo;
					// The key joins package and class, for example "pkg.a-pkg.a.SendActivity", so
					// the same activity listed twice appears once.
					final String uniqueActivityName = activityInfo.packageName + "-" + activityInfo.name;
					if (activityInfo.packageName.equals(context.getPackageName())
							|| uniqueActivities.contains(uniqueActivityName)) {
						continue;
					}
					uniqueActivities.add(uniqueActivityName);
					String displayLabel = app.loadLabel(manager).toString();

					final ResolvedApp resolvedApp = new ResolvedApp(activityInfo.packageName,
							activityInfo.name, displayLabel);
					if (activityInfo.packageName.equals("com.android.bluetooth")
							|| activityInfo.packageName.equals("com.mediatek.bluetooth")) {
						resolvedApp.rank = 10;
						// versionCode is reused here to hold a drawable id for the row icon.
						resolvedApp.versionCode = R.drawable.icon_shortcut_bluetooth;
					}
					targets.add(resolvedApp);
				}
				// These entries are added only when at least one outside app resolved, so an empty
				// query leaves the sheet with no in-app entries.
				final ResolvedApp hotsopt = new ResolvedApp(context.getPackageName(),
						TransferSendActivity.class.getName(), context.getString(R.string.wifi));
				hotsopt.rank = 9;
				hotsopt.versionCode = R.drawable.icon_shortcut_hotspot;
				final ResolvedApp internet = new ResolvedApp(context.getPackageName(),
						Constants.downloadUrlAction,
						context.getString(R.string.share_downloadurl));
				internet.rank = 7;
				internet.versionCode = R.drawable.icon_share_link;

				targets.add(hotsopt);
				targets.add(internet);

				Collections.sort(targets);
			}
		} catch (Exception e) {
			targets = null;
		}
		return targets;
	}

	/**
	 * Same filtering and ranking as queryShareTargets, but the intent comes from ShareHelper and
	 * no in-app entries are added. ShowShareTargetsTask uses it once links exist.
	 */
	private List<ResolvedApp> queryDefaultTargets(Context context, ArrayList<FileItem> files) {
		if (context == null) {
			return null;
		}
		List<ResolvedApp> targets = null;
		try {
			List<ResolveInfo> apps;
			targets = new ArrayList<ResolvedApp>();
			shareIntent = ShareHelper.buildShareIntent(context, files);

			PackageManager manager = context.getPackageManager();
			apps = manager.queryIntentActivities(shareIntent, 0);

			if (!apps.isEmpty()) {
				Set<String> uniqueActivities = new HashSet<String>();
				for (ResolveInfo app : apps) {
					ActivityInfo activityInfo = app.activityInfo;
					final String uniqueActivityName = activityInfo.packageName + "-" + activityInfo.name;
					if (activityInfo.packageName.equals(context.getPackageName())
							|| uniqueActivities.contains(uniqueActivityName)) {
						continue;
					}
					uniqueActivities.add(uniqueActivityName);
					String displayLabel = app.loadLabel(manager).toString();

					final ResolvedApp resolvedApp = new ResolvedApp(activityInfo.packageName,
							activityInfo.name, displayLabel);
					if (activityInfo.packageName.equals("com.android.bluetooth")
							|| activityInfo.packageName.equals("com.mediatek.bluetooth")) {
						resolvedApp.rank = 10;
						resolvedApp.versionCode = R.drawable.icon_shortcut_bluetooth;
					}
					targets.add(resolvedApp);
				}
				Collections.sort(targets);
			}
		} catch (Exception e) {
			targets = null;
		}
		return targets;
	}

	// Builds the share message, with Play Store links for shared apks
	private static String buildShareText(Context context, ArrayList<FileItem> apks) {
		// The text has three shapes. With no apks it invites the reader to this app; with one, it
		// names that apk and its store link and adds a via line; with two apks it gives a
		// name-and-link block for each, then one via line.
		String appName = AppInfo.getAppName(context);
		String appUrl = " https://play.google.com/store/apps/details?id=" + context.getPackageName();
		String text;
		if (apks.size() == 0) {
			text = context.getString(R.string.i_am_using) + " \"" + appName + "\",\n "
					+ context.getString(R.string.download_it_from_gp) + " " + appUrl;
		} else if (apks.size() == 1) {
			FileItem apk = apks.get(0);
			text = context.getString(R.string.i_am_using) + " \"" + apk.name + "\",\n "
					+ context.getString(R.string.download_it_from_gp)
					+ "  https://play.google.com/store/apps/details?id=" + apk.packageName + " \n\n(via @" + appName + " \n " + appUrl
					+ ")";
		} else {
			StringBuffer buffer = new StringBuffer();
			for (FileItem apk : apks) {
				buffer.append(apk.name).append("\n").append(context.getString(R.string.download_it_from_gp))
						.append(" https://play.google.com/store/apps/details?id=").append(apk.packageName).append(" \n\n");
			}
			buffer.append("(via @").append(appName).append(" \n ").append(appUrl).append(")");
			text = buffer.toString();
		}
		return text;
	}

	/**
	 * Runs after links are created. It copies the current intent's EXTRA_TEXT to the clipboard
	 * even when no targets were found, and it always posts ShareTargetsLoadedEvent.
	 */
	private final class ShowShareTargetsTask extends BackgroundTask {

		private ShowShareTargetsTask() {
		}

		@Override
		protected final void onPostExecute(Object result) {
			List targets = (List) result;			

			// doInBackground has already run queryDefaultTargets, so shareIntent is the intent it
			// built.
			ShareHelper.copyToClipboard(activity, shareIntent.getStringExtra(Intent.EXTRA_TEXT));

			if (targets != null && targets.size() > 0) {
				shareTargetView.setTargets(targets);
				ShareSheetView targetView = shareTargetView;
				// Moves the sheet from its link-creating state to the result state that shows the
				// targets.
				targetView.disableFg.setVisibility(View.GONE);
				targetView.creatingLink.setVisibility(View.GONE);
				targetView.createLinkProgress.setVisibility(View.GONE);
				targetView.createLinkResult.setVisibility(View.VISIBLE);
			} 
			EventBus.getDefault().post(new ShareTargetsLoadedEvent());
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return queryDefaultTargets(activity, files);
		}
	}

	/**
	 * Hashes each file, asks FileLinkCreator for download links and reports success as a Boolean.
	 * On success it shows default targets; on failure it shows a dialog with Cancel and Retry.
	 */
	final class CreateLinkTask extends BackgroundTask {
		LayoutInflater inflater;
		Vibrator vibrator;
		BaseDialog dialog;

		private CreateLinkTask() {
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			for (FileItem fileItem : files) {
				// Every item gets the SHA-1 of its file, read from its path, before the links are
				// requested.
				fileItem.sha1 = ShareHelper.sha1OfFile(fileItem.path);
			}
			boolean success = FileLinkCreator.createFileLinks(activity, files);
			if (success) {
				//上传记录写入数据库
				new Thread(new SaveUploadRecordsTask(ShareSheet.this, activity)).start();
			}
			return success;
		}

		@Override
		protected final void onPostExecute(Object result) {
			boolean success = (Boolean) result;
			if (success) {
				new ShowShareTargetsTask().execute(new Void[0]);
			} else {
				// inflater is set in onPreExecute, so this branch depends on that having run
				// first.
				final View view = inflater.inflate(R.layout.dialog_create_link_failure, null);
				dialog = DialogFactory.createViewDialog(activity, view, R.string.Cancel,
						new DismissSheetListener(this), R.string.retry, new RetryLinkListener(
								this));
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			inflater = LayoutInflater.from(activity);
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			// Switches the sheet to show the files whose links are being made while the background
			// work runs.
			shareTargetView.showSharedLinks(files);
		}

		final class DismissSheetListener implements View.OnClickListener {
			final CreateLinkTask task;

			DismissSheetListener(CreateLinkTask task) {
				this.task = task;
			}

			@Override
			public final void onClick(View view) {
				// Closes the failure dialog and the whole sheet, which ends this share.
				task.dialog.dismiss();
				bottomSheet.dismissSheet((Runnable) null);
			}

		}

		final class RetryLinkListener implements View.OnClickListener {
			final CreateLinkTask task;

			RetryLinkListener(CreateLinkTask task) {
				this.task = task;
			}

			@Override
			public final void onClick(View view) {
				// retry
				new CreateLinkTask().execute(new String[] {});
				task.dialog.dismiss();
			}
		}

	}

	@SuppressWarnings("unchecked")
	final class LoadShareTargetsTask extends BackgroundTask {
		private ProgressDialog loadingDialog;
		Context context;
		ArrayList<FileItem> targets;
		BottomSheetLayout sheet;
		/**
		 * Always false from the constructor, so the activity is not finished after a send.
		 */
		boolean finishOnSend;

		@Override
		protected final Object doInBackground(Object[] arrobject) {
			return queryShareTargets(context, targets);
		}

		@Override
		protected final void onPostExecute(Object result) {
			List shareTargets = (List) result;

			// Returns early while the activity is finishing, so no sheet is attached to it.
			if (activity.isFinishing()) {
				return;
			}
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			// shareTargets may be null when the query failed, and it is passed on as it is.
			shareTargetView = new ShareSheetView(context, shareTargets, new ShareTargetClickListener(this));
			sheet.showWithSheetView(shareTargetView);
		}

		public LoadShareTargetsTask(Context context, ArrayList targets, BottomSheetLayout sheet) {
			this.context = context;
			this.targets = targets;
			this.sheet = sheet;
			this.finishOnSend = false;
		}

		@Override
		protected final void onPreExecute() {
			loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.Loading));
		}

		final class ShareTargetClickListener implements ShareSheetView.OnTargetClickListener {
			final LoadShareTargetsTask task;

			ShareTargetClickListener(LoadShareTargetsTask task) {
				this.task = task;
			}

			@Override
			public final void onTargetClicked(ResolvedApp resolvedApp, boolean shareUrl) {
				// Does nothing unless shareIntent was built by the query. An empty activity name
				// returns before the sheet is dismissed. The link branch keeps the sheet open so
				// it can show link progress; the other branches dismiss it.
				boolean dismissSheet = true;
				if (resolvedApp != null && shareIntent != null) {
					final Intent shareIntent = ShareSheet.this.shareIntent;
					if (TextUtils.isEmpty(resolvedApp.activityName)) {
						return;
					}
					if (resolvedApp.activityName.equalsIgnoreCase(TransferSendActivity.class.getName())) {
						try {
							// Rebuilds the intent with shareLink false, so the transfer screen
							// gets the FileItems directly, and setClass fixes its component.
							launchShare(task.context, buildShareIntent(task.context, task.targets, false).setClass(task.context, TransferSendActivity.class));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (resolvedApp.activityName.equals(Constants.downloadUrlAction)) {
						new CreateLinkTask().execute(new String[] {});
						AnalyticsTracker.getInstance(task.context).sendEvent("Send_Way", Constants.downloadUrlAction, "Null");
						dismissSheet = false;
					} else {
						// Uses the shared Uri intent for the chosen app; shareUrl becomes
						// uploadFrom's shouldCreateLink, and the walk starts at index 0.
						shareIntent.setClassName(resolvedApp.packageName, resolvedApp.activityName);
						uploadFrom(shareIntent, task.targets, 0, shareUrl);
					}
					if (task.finishOnSend) {
						activity.finish();
					}
				}
				if (dismissSheet) {
					task.sheet.dismissSheet((Runnable) null);
				}
			}
		}
	}

	/**
	 * Writes one upload row per non-null, not-yet-uploaded file, with status 2, then starts
	 * UploadService. The service starts whenever the list is non-empty, even if every item was
	 * skipped. Errors are printed.
	 */
	final class SaveUploadRecordsTask implements Runnable {
		final ShareSheet sheet;		final Context context;

		SaveUploadRecordsTask(ShareSheet sheet, Context context) {
			this.sheet = sheet;
			this.context = context;
		}

		@Override
		public final void run() {
			if (context == null) {
				return;
			}

			try {
				// Reads the outer files field when the thread runs, not a copy taken when it was
				// started.
				if (sheet.files != null && sheet.files.size() > 0) {
					for (int i = 0; i < sheet.files.size(); i++) {
						FileItem fileItem = sheet.files.get(i);
						if (fileItem == null || fileItem.uploaded) {
							continue;
						}
						final ContentValues values = new ContentValues();
						values.put("FILE_NAME", fileItem.name);
						values.put("FILE_PATH", fileItem.path);
						values.put("FILE_SIZE", fileItem.size);
						values.put("FILE_TYPE", fileItem.type);
						values.put("FILE_UPLOAD_DOWNLOADURL", fileItem.downloadUrl);
						values.put("FILE_MD5", fileItem.md5);
						values.put("FILE_UPLOAD_STATUS", 2);
						if (!TextUtils.isEmpty(fileItem.path)) {
							final File file = new File(fileItem.path);
							if (file.exists()) {
								// The modify time is stored only when the file exists, while the
								// add time is always the current clock.
								values.put("FILE_LAST_MODIFY_TIME", file.lastModified());
							}
						}
						values.put("FILE_ADD_TIME", System.currentTimeMillis());
						context.getContentResolver().insert(UploadFileProvider.contentUri, values);
					}
					context.startService(new Intent(context, UploadService.class));
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Walks the list one index at a time. App items (type 1) continue asynchronously from the
	 * backup callback. Other items continue from a handler post after a 250 ms delay. Reaching index ==
	 * list.size() posts MSG_FINISH with shouldCreateLink as 1 or 0.
	 */
	private void uploadFrom(final Intent intent, final ArrayList<FileItem> list, final int index, final boolean shouldCreateLink) {
		// MSG_START may be sent by several calls before the handler runs, but the handler builds
		// the dialog only while shareDialog is null.
		if (shareDialog == null) {
			handler.sendMessage(handler.obtainMessage(MSG_START, null));
		}
		FileItem current = null;
		if (index < list.size()) {
			current = list.get(index);

		}		if (current != null && current.type == 1) {
			final FileItem backupItem = current;
			new BackupAppTask(activity, current.path, current.name, current.version,
					new BackupAppTask.BackupListener() {
						@Override
						public final void onStart() {
						}

						@Override
						public final void onFinished(int result, File file) {
							if (result == BackupAppTask.RESULT_EXISTING) {
								backupItem.path = file.getAbsolutePath();
							}
							// The next step starts before MSG_UPDATE is queued, so this chain
							// keeps going through the callbacks.
							uploadFrom(intent, list, index + 1,
									shouldCreateLink);
							handler.sendMessage(handler.obtainMessage(
									MSG_UPDATE, index + 1));
						}

						@Override
						public final void onProgress(long transferred) {
							// Only app backups add to transferredBytes, so other items move the
							// count label but not the progress bar.
							transferredBytes += transferred;
							handler.sendMessage(handler.obtainMessage(
									MSG_UPDATE_PROGRESS, index));
						}
					}).execute(new Void[] {});
		} else if (index < list.size()) {

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendMessage(handler
							.obtainMessage(MSG_UPDATE, index + 1));
					uploadFrom(intent, list, index + 1, shouldCreateLink);
				}
			}, 250);			}		if (index == list.size()) {
			handler.sendMessage(handler.obtainMessage(MSG_FINISH,
					shouldCreateLink ? 1 : 0, 0, intent));
		}
	}

	/**
	 * Handler message codes; MSG_FINISH carries shouldCreateLink in arg1 and the intent in obj.
	 */
	static final int MSG_START = 0;
	static final int MSG_UPDATE_PROGRESS = 1;
	static final int MSG_UPDATE = 2;
	static final int MSG_FINISH = 3;

	TextView titleView;
	TextView fileNameView;
	TextView percentView;
	ProgressBar progressBar;
	/**
	 * totalBytes is summed once when the dialog is built; finishSharing resets both counters to 0.
	 */
	long totalBytes = 0;
	long transferredBytes = 0;
	/**
	 * A Handler made with the no-argument constructor binds to the looper of the thread that
	 * builds ShareSheet, so it has to be built on a looper thread.
	 */
	Handler handler = new Handler(){
		@Override
		public final void handleMessage(Message message) {
			super.handleMessage(message);						switch (message.what) {
			case MSG_START:
				// If the activity is finishing, no dialog is made, and finishSharing then does
				// nothing because shareDialog stays null.
				if (shareDialog == null && !activity.isFinishing()) {
					shareDialog = new BaseDialog(activity);
					LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View container = factory.inflate(R.layout.dialog_share_backup, null);
					titleView = (TextView) container
							.findViewById(R.id.title);
					fileNameView= (TextView) container
							.findViewById(R.id.file_name);
					percentView = (TextView) container
							.findViewById(R.id.percent);
					progressBar = (ProgressBar) container
							.findViewById(R.id.progress);
					if (files != null && files.size() > 0) {
						for (FileItem fileItem : files) {
							if (fileItem == null) {
								continue;
							}
							// File.length gives 0 for a missing file, so such items add nothing to
							// the total.
							totalBytes += new File(fileItem.path).length();
						}
					}

					shareDialog.setContentView(container);
					shareDialog.dialog.setCanceledOnTouchOutside(false);
					shareDialog.show();
				}
				break;
			case MSG_UPDATE_PROGRESS:
				updateProgress((Integer) message.obj);
				break;
			case MSG_UPDATE:
				updateProgress((Integer) message.obj);
				break;
			case MSG_FINISH:
				finishSharing(activity, (Intent) message.obj, message.arg1, files);
				break;
			}
		}
	};

	/**
	 * Shows the item name and "index/size", for example "1/3". Byte counts are divided by 1000 to
	 * fit an int, so 5,000,000 bytes gives a max of 5000. Any exception, such as an index equal to
	 * the size, is printed.
	 */
	protected final void updateProgress(final int index) {
		try {
			fileNameView.setText(files.get(index).name);
			percentView.setText(index + "/" + files.size());
			progressBar.setMax(Long.valueOf(totalBytes / 1000).intValue());
			progressBar.setProgress(Long.valueOf(transferredBytes / 1000).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while the progress dialog exists. When shouldCreateLink is 0, it rebuilds the
	 * stream extra from the current item paths, skipping items without one, then launches and
	 * resets the shared state.
	 */
	protected final void finishSharing(final Context context, final Intent intent, final int shouldCreateLink, final ArrayList<FileItem> files) {
		if (shareDialog != null) {
			shareDialog.dismiss();
			if (files == null || intent == null) {
				return;
			}
			if (shouldCreateLink == 0) {

				final ArrayList<Uri> uris = new ArrayList<Uri>();
				for (FileItem fileItem : files) {
					if (fileItem != null && !TextUtils.isEmpty(fileItem.path)) {
						uris.add(Uri.fromFile(new File(fileItem.path)));
					}
				}
				if (files.size() > 1) {
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				} else {
					// Needs at least one item with a path when sharing a single file, since the
					// first Uri is read directly.
					intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
				}
			}
			launchShare(context, intent);
			shareDialog = null;
			totalBytes = 0;
			transferredBytes = 0;
			// Clears the outer list, so later handler messages and the record thread see null.
			this.files = null;
		}
	}
}
