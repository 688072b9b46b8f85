/*
 * Copies an app's APK into the backup directory as "<label>_<version>.apk" and adds a matching row
 * to the backup provider. onPreExecute either notifies the BackupListener or shows a progress
 * dialog, and doInBackground runs backupApk. When no listener was given, onPostExecute shows a
 * toast and dismisses the dialog. With a listener, backupApk reports every outcome through
 * onFinished itself. backupApk sets the fileName field during the background step, and
 * onPostExecute reads it to build the toast text.
 */
package com.drasara.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.easy.downloader.settings.DownloadPreferences;
import com.drasara.android.R;
import com.drasara.bean.AppItem;
import com.drasara.model.BackupAppsProvider;
import com.beldavia.utils.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 备份APK文件
 */

final public class BackupAppTask extends BackgroundTask {
    /**
     * Result codes returned by backupApk and passed to BackupListener.onFinished; onPostExecute
     * compares the returned Integer against them.
     */
    public static int RESULT_FAILED = 0;
    public static int RESULT_BACKED_UP = 1;
    public static int RESULT_EXISTING = 2;

    /**
     * Created only when no listener was given; onPostExecute dismisses it and sets it back to
     * null.
     */
    public ProgressDialog progressDialog;
    private String sourcePath;
    private String appLabel;
    private Activity activity;
    private String appVersion;
    /**
     * Stays null until backupApk names the output file, so no success toast appears when a backup
     * never got that far.
     */
    private String fileName;
    private BackupListener callback;

    public BackupAppTask(Activity activity, String sourcePath, String label, String versionName,
	    BackupListener callback) {
	this.sourcePath = sourcePath;
	this.appLabel = label;
	this.activity = activity;
	this.appVersion = versionName;
	this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
	super.onPreExecute();
	if (callback != null) {
	    callback.onStart();
	} else {
	    progressDialog = new ProgressDialog(this.activity);
	    progressDialog.setCancelable(false);
	    progressDialog
		    .setMessage(ShareHelper.toBlackText(appLabel + " " + activity.getString(R.string.backuping_app)));
	    // A finishing activity cannot show a window, so the dialog is built but not shown, and
	    // isShowing later stays false.
	    if (activity != null && !activity.isFinishing()) {// 如果界面仍在运行
		progressDialog.show();
	    }
	}
    }

    @Override
    protected Object doInBackground(Object... params) {
	return backupApk(sourcePath, appLabel);
    }

    @Override
    protected void onPostExecute(Object result) {
	super.onPostExecute((Integer) result);
	if (callback == null) {
	    int res = (Integer) result;
	    if (res == RESULT_FAILED) {
		Toast.makeText(activity, activity.getString(R.string.backup_failed), Toast.LENGTH_LONG).show();
	    } else if ((res == RESULT_EXISTING || res == RESULT_BACKED_UP) && !TextUtils.isEmpty(fileName)) {
		// The toast names the download directory with the external storage prefix removed; for
		// example "/storage/emulated/0/Download" becomes "Download", giving "... MyApp_1.2.apk to
		// /sdcard/Download/backup".
		Toast.makeText(
			activity,
			activity.getString(R.string.backup)
				+ " "
				+ fileName
				+ ".apk to /sdcard/"
				+ DownloadPreferences.getInstance().getDownloadDirectory()
					.replace(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator, "")
				+ File.separator + "backup", Toast.LENGTH_LONG).show();

	    }
	    if (progressDialog != null && progressDialog.isShowing()) {
		progressDialog.dismiss();
		progressDialog = null;
	    }
	}

    }

    @Override
    protected void onCancelled() {
    }

    private int backupApk(String path, String name) {
	File backupFile = null;
	if (path != null && name != null) {
	    // Spaces and slashes are stripped so the label forms a single file name; label "My
	    // App/Pro" with version "1.2" gives "MyAppPro_1.2.apk".
	    String legalName = name.replaceAll(" ", "");
	    legalName = legalName.replace("/", "");
	    Environment.getExternalStorageDirectory();
	    File output = new File(FileUtils.getBackupPath());
	    if (!output.exists()) {
		output.mkdirs();
	    }
	    try {
		File apkFile = new File(path);
		apkFile.length();

		backupFile = new File(output, "/" + legalName + "_" + this.appVersion + ".apk");

		// An existing file that parses as an APK is kept and reported as existing; one that does
		// not parse falls through and is overwritten by the copy below.
		if (backupFile.exists()) {// 查看该文件是否存在
		    AppItem info = ShareHelper.getArchiveInfo(activity, backupFile.getAbsolutePath());
		    if (info != null) {
			try {
			    // Looks up a provider row by the archive path so a record is added only when none
			    // exists; query or insert failures are ignored and still count as existing.
			    Cursor cursor = activity.getContentResolver().query(BackupAppsProvider.CONTENT_URI, null,
				    "APP_APK_PATH = ? ", new String[] { info.apkPath }, null);

			    if (cursor != null && cursor.getCount() == 0) {
				// 尝试着添加一条记录到数据库里面，不强求结果
				DialogHelper.create(activity);
				DialogHelper.insertAppRecord(backupFile.getAbsolutePath(), activity);

			    }
			} catch (Exception e) {

			}
			this.fileName = backupFile.getName();
			if (callback != null) {
			    callback.onFinished(RESULT_EXISTING, backupFile);
			}

			return RESULT_EXISTING;
		    }
		}
		FileInputStream fis = new FileInputStream(apkFile);
		FileOutputStream fos = new FileOutputStream(backupFile);

		// Copies in 2048-byte chunks, and each onProgress call carries that chunk's byte count,
		// not a running total.
		byte[] buf = new byte[2048];
		while (true) {
		    int numread = fis.read(buf);
		    if (numread <= 0)
			break;
		    fos.write(buf, 0, numread);

		    if (this.callback != null) {
			callback.onProgress(numread);
		    }
		}

		fis.close();
		fos.close();
		DialogHelper.create(activity);
		DialogHelper.insertAppRecord(backupFile.getAbsolutePath(), activity);
		this.fileName = backupFile.getName();
		if (this.callback != null) {
		    callback.onFinished(RESULT_EXISTING, backupFile);
		}
		return RESULT_EXISTING;
	    } catch (Exception e) {
		e.printStackTrace();
		if (this.callback != null) {
		    callback.onFinished(RESULT_FAILED, backupFile);
		}
		return RESULT_FAILED;
	    }
	} else {
	    if (this.callback != null) {
		callback.onFinished(RESULT_EXISTING, null);
	    }
	    return RESULT_FAILED;
	}
    }

    /**
     * Callbacks used in place of the dialog and toasts; onStart comes from onPreExecute, while
     * onFinished and onProgress are called from backupApk inside doInBackground.
     */
    public interface BackupListener {
	public void onStart();

	public void onFinished(final int res, File file);

	public void onProgress(long readed);
    }

}
