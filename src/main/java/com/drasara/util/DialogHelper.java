/*
 * Gathers the app's dialog and preference flows around one Activity: the update prompt, the
 * star-rating and rate-us dialogs, share-count resets on version change, and launching screens.
 * CheckUpdateTask checks in the background at most once a day unless forced. Its onPostExecute
 * then either installs the downloaded APK directly or calls showUpdateDialog. showRatingDialog
 * keeps ratingDialog and rateUsDialog in fields so the rating handlers, RatingCancelListener and
 * RatingSubmitListener can dismiss them later. Rating and share state live in the "sort"
 * preferences, and update timing lives in "ZalveVia".
 */
package com.drasara.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.activity.CleanActivity;
import com.drasara.android.activity.MainForShareActivity;
import com.drasara.android.activity.MainSelectionActivity;
import com.drasara.bean.AppItem;
import com.drasara.model.BackupAppsProvider;
import com.drasara.view.BaseDialog;
import com.drasara.view.InnerScrollView;
import com.drasara.view.PromptLinkClickListener;
import com.drasara.view.PromptNegativeClickListener;
import com.drasara.view.PromptPositiveClickListener;
import com.drasara.view.PromptDialog;
import com.fw.basemodules.model.AppVersionInfo;
import com.fw.basemodules.update.UpdateChecker;
import com.beldavia.utils.BackgroundTask;
import com.rank.loader.LoadCallback;
import com.rank.loader.RankLoader;

import java.io.File;
import java.util.Arrays;

public final class DialogHelper {
    /**
     * Last update dialog shown; while it is still showing, showUpdateDialog returns it unchanged
     * instead of stacking a second prompt.
     */
    public PromptDialog updateDialog;
    protected Activity activity;

    /**
     * Set at the end of showRatingDialog; the cancel, ok and five-star handlers all dismiss it.
     */
    BaseDialog ratingDialog;

    /**
     * Assigned whenever the rate-us dialog opens; RatingCancelListener and RatingSubmitListener
     * dismiss it.
     */
    BaseDialog rateUsDialog;
    public static boolean initialized = false;

    public CheckUpdateTask updateTask;

    public static DialogHelper create(Activity activity) {
	return new DialogHelper(activity);
    }

    private DialogHelper(Activity activity) {
	this.activity = activity;
    }

    /** 启动 Share主页面 */
    public static void startMainForShare(Activity context) {
	Intent it = new Intent(context, MainForShareActivity.class);
	it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	context.startActivity(it);
	// FLAG_ACTIVITY_CLEAR_TASK only takes effect from Honeycomb on, so older versions finish the
	// caller by hand unless it is already the share screen.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    if (context != null && !(context instanceof MainForShareActivity))
		context.finish();
	}
    }

    /** 将APK插入数据库 */
    public static void insertAppRecord(String apkPath, Context context) {
	// Nothing is inserted when the file cannot be parsed as an APK; the column values come from
	// the parsed archive, and no existing row is checked for.
	AppItem item = ShareHelper.getArchiveInfo(context, apkPath);
	if (item != null) {
	    ContentValues values = new ContentValues();
	    values.put("APP_NAME", item.label);
	    values.put("PACKAGE_NAME", item.packageName);
	    values.put("APP_VERSION", item.versionName);
	    values.put("APP_SIZE", item.sizeText);
	    values.put("APP_SIZE_VALUE", Long.valueOf(item.size));
	    values.put("APP_APK_PATH", item.apkPath);
	    values.put("APP_LAST_MODI", item.modifiedText);
	    values.put("APP_LAST_MODI_VALUE", Long.valueOf(item.modified));
	    context.getContentResolver().insert(BackupAppsProvider.CONTENT_URI, values);
	}
    }

    /** 显示更新Dialog */
    public final PromptDialog showUpdateDialog(AppVersionInfo remoteVersion, final SharedPreferences sp,
	    final File outputFile) {
	// A dialog that is still showing, or missing version info or preferences, returns updateDialog
	// as it is, which is null if none was ever shown.
	if ((updateDialog != null && updateDialog.isShowing()) || remoteVersion == null || sp == null)
	    return updateDialog;
	PromptDialog.Builder builder = new PromptDialog.Builder(activity);
	builder.versionText = builder.context.getString(R.string.update_version, remoteVersion.versionName);
	builder.sizeText = builder.context.getString(R.string.update_size, remoteVersion.size);
	builder.timeText = builder.context.getString(R.string.update_time, remoteVersion.updateTime);
	builder.whatsNew = remoteVersion.whatsNew;
	builder.linkUrl = remoteVersion.url;
	// Update mode and the cancel and update buttons are kept as static state on PromptDialog, so
	// they must be set before the getCancelButton and getUpdateButton calls below.
	PromptDialog.setUpdateMode(true);
	builder.positiveListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		// Records in the given preferences that the user chose to update, then installs the file
		// that CheckUpdateTask found.
		boolean isUpdated = sp.getBoolean("UPDATE_DIALOG_IS_UPDATED", false);
		if (!isUpdated) {
		    sp.edit().putBoolean("UPDATE_DIALOG_IS_UPDATED", true).commit();
		}
		ShareHelper.installApk(activity, outputFile);
		dialog.dismiss();
	    }
	};
	builder.negativeListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	    }
	};
	LayoutInflater inflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	PromptDialog dialog = new PromptDialog(builder.context);
	View view = inflater.inflate(R.layout.update_dialog_new, null);
	if (builder.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    // In portrait, the side padding is the first value from getScreenSize divided by 20; a
	    // value of 1080 gives 54 pixels on each side.
	    int padding = ShareHelper.getScreenSize(builder.context)[0] / 20;
	    view.setPadding(padding, 0, padding, 0);
	}
	dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT));
	builder.versionView = (TextView) view.findViewById(R.id.update_version_name);
	builder.sizeView = (TextView) view.findViewById(R.id.update_version_size);
	builder.timeView = (TextView) view.findViewById(R.id.update_update_time);
	builder.whatsNewView = (TextView) view.findViewById(R.id.update_what_new);
	builder.failedButton = (TextView) view.findViewById(R.id.update_failed_btn);
	PromptDialog.setCancelButton((TextView) view.findViewById(R.id.update_cancel_btn));
	PromptDialog.setUpdateButton((TextView) view.findViewById(R.id.update_update_btn));
	builder.scrollView = (ScrollView) view.findViewById(R.id.scrollView_parent);
	builder.innerScrollView = (InnerScrollView) view.findViewById(R.id.scrollView_inner);
	builder.innerScrollView.setParentScrollView(builder.scrollView);
	if (!TextUtils.isEmpty(builder.versionText)) {
	    builder.versionView.setText(builder.versionText);
	}
	if (!TextUtils.isEmpty(builder.sizeText)) {
	    builder.sizeView.setText(builder.sizeText);
	}
	if (!TextUtils.isEmpty(builder.timeText)) {
	    builder.timeView.setText(builder.timeText);
	}
	if (!TextUtils.isEmpty(builder.whatsNew)) {
	    builder.whatsNewView.setText(builder.whatsNew);
	}
	// cancelText and updateText are not set in this method, so the layout's own button labels
	// remain unless the builder already carries them.
	if (!TextUtils.isEmpty(builder.cancelText)) {
	    PromptDialog.getCancelButton().setText(builder.cancelText);
	}
	if (!TextUtils.isEmpty(builder.updateText)) {
	    PromptDialog.getUpdateButton().setText(builder.updateText);
	}
	builder.failedButton.setOnClickListener(new PromptLinkClickListener(builder));
	if (builder.positiveListener != null) {
	    PromptDialog.getUpdateButton().setOnClickListener(new PromptPositiveClickListener(builder, dialog));
	}
	if (builder.negativeListener != null) {
	    PromptDialog.getCancelButton().setOnClickListener(new PromptNegativeClickListener(builder, dialog));
	}
	dialog.setContentView(view);
	updateDialog = dialog;
	updateDialog.show();
	// The show time goes to the same preferences CheckUpdateTask reads, so the next automatic
	// check waits a full day from this moment.
	sp.edit().putLong("CLIENT_UPDATES_NOTIF_LASTTIME", System.currentTimeMillis()).commit();
	return updateDialog;
    }

    /**
     * 检测是否要调用 等级/评分 Dialog
     */
    public final void checkRatingOnRestart() {
	// The flag is read from the "sort" preferences and cleared after every call, whether or not
	// the dialog was shown, so one setting triggers at most one dialog.
	boolean isShow = activity.getSharedPreferences("sort", Context.MODE_PRIVATE).getBoolean(
		"show_rating_on_restart_or_exit", false);
	if (isShow) {// 符合调用条件
	    showRatingDialog();// 显示评分对话框
	}
	// 当弹出第一次评分对话框后，随后将标记置位false
	clearRatingFlag(activity);
    }

    public static void clearRatingFlag(Context context) {
	SharedPreferences preferences = context.getSharedPreferences("sort", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preferences.edit();
	editor.putBoolean("show_rating_on_restart_or_exit", false);
	editor.commit();
    }

    /**
     * 显示评分对话框
     */
    public final void showRatingDialog() {
	/* rating Dialog */
	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.ratingus_dialog, null);
	final TextView levelView = (TextView) view.findViewById(R.id.level);
	final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.raingbar);

	TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
	final TextView okView = (TextView) view.findViewById(R.id.dialog_ok);
	// The ok view stays disabled until a star is chosen; the rating listener below enables it.
	okView.setEnabled(false);
	ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	    @Override
	    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
		// Exact float matches choose the label; a value between whole stars, such as 2.5, matches
		// no branch and leaves the views unchanged.
		if (rating == 0.0f) {
		    okView.setTextColor(activity.getResources().getColor(R.color.dialog_button_disable));
		    okView.setEnabled(false);
		    levelView.setTextColor(activity.getResources().getColor(R.color.white));
		    levelView.setText(R.string.rateus_level_poor);
		} else if (rating == 1.0f) {
		    okView.setTextColor(activity.getResources().getColor(R.color.rating_dialog_ok_color));
		    okView.setEnabled(true);
		    levelView.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
		    levelView.setText(R.string.rateus_level_poor);
		} else if (rating == 2.0f) {
		    okView.setTextColor(activity.getResources().getColor(R.color.rating_dialog_ok_color));
		    okView.setEnabled(true);
		    levelView.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
		    levelView.setText(R.string.rateus_level_fair);
		} else if (rating == 3.0f) {
		    okView.setTextColor(activity.getResources().getColor(R.color.rating_dialog_ok_color));
		    okView.setEnabled(true);
		    levelView.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
		    levelView.setText(R.string.rateus_level_good);
		} else if (rating == 4.0f) {
		    okView.setTextColor(activity.getResources().getColor(R.color.rating_dialog_ok_color));
		    okView.setEnabled(true);
		    levelView.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
		    levelView.setText(R.string.rateus_level_verygood);
		} else if (rating == 5.0f) {
		    okView.setTextColor(activity.getResources().getColor(R.color.rating_dialog_ok_color));
		    okView.setEnabled(true);
		    levelView.setTextColor(activity.getResources().getColor(R.color.color_black_333333));
		    levelView.setText(R.string.rateus_level_excellent);

		    // 弹出满分提交意见吧Dialog
		    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View subView = inflater.inflate(R.layout.ratingus_submit_dialog, null);

		    View.OnClickListener negativeListener = new RatingCancelListener(DialogHelper.this);
		    View.OnClickListener positiveListener = new RatingSubmitListener(DialogHelper.this);
		    rateUsDialog = DialogFactory.createViewDialog(activity, subView, R.string.rateus_dialog_cancle,
			    negativeListener, R.string.rateus_dialog_submit, positiveListener);
		    ratingDialog.dismiss();
		}
	    }
	});
	cancel.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		ratingDialog.dismiss();
	    }
	});
	okView.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View view) {
		ratingDialog.dismiss();
		final float rating = ratingBar.getRating();
		// Under five stars the user is sent to a feedback mail whose subject ends with brand,
		// model, release and app version, e.g. "(BRAND MODEL_13_2.1)", and markShareLimitReached
		// then sets share_file_times to 2000.
		if (rating < 5.0f) {// 如果用户给出小于5星的评价，引导用户通过邮件提交意见
		    ShareHelper.sendFeedbackMail(
			    activity,
			    activity.getString(R.string.feedback_email_subject) + "(" + android.os.Build.BRAND + " "
				    + Build.MODEL + "_" + Build.VERSION.RELEASE + "_"
				    + ShareHelper.getAppVersionName(activity) + ")");
		    markShareLimitReached();
		} else {
		    // 弹出询问Dialog
		    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View subView = inflater.inflate(R.layout.ratingus_submit_dialog, null);

		    View.OnClickListener negativeListener = new RatingCancelListener(DialogHelper.this);
		    View.OnClickListener positiveListener = new RatingSubmitListener(DialogHelper.this);
		    rateUsDialog = DialogFactory.createViewDialog(activity, subView, R.string.rateus_dialog_cancle,
			    negativeListener, R.string.rateus_dialog_submit, positiveListener);
		}
	    }
	});
	// Assigned after all listeners are attached; they run only on user input, by which time this
	// field holds the shown dialog.
	ratingDialog = DialogFactory.createViewDialog(activity, view, -1, null, -1, null);
    }

    /**
     * Writes 2000 to share_file_times in the "sort" preferences; checkVersionChange resets the
     * same key to 0 when the version code changes.
     */
    final void markShareLimitReached() {
	SharedPreferences preferences = activity.getSharedPreferences("sort", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preferences.edit();
	editor.putInt("share_file_times", 2000);
	editor.commit();
    }

    public static void startCleanActivity(Context context) {
	Intent it = new Intent(context, CleanActivity.class);
	context.startActivity(it);
    }

    public static void launchSelector(final Activity activity, final boolean isSelector) {
	try {
	    RankLoader downloadRankTask = RankLoader.getInstance();
	    LoadCallback cb = new LoadCallback() {
		@Override
		public void onLoaded() {
		    if (activity.isFinishing())
			return;
		    Intent it = new Intent(activity, MainSelectionActivity.class);
		    it.putExtra("IS_SELECTOR", isSelector);
		    activity.startActivity(it);
		}
	    };
	    // Only a loader in the READY state is started, and it is marked EXECUTING first so a
	    // repeated call while it runs does nothing; onLoaded opens the selection screen unless the
	    // activity is finishing.
	    if (downloadRankTask.state.equals(RankLoader.State.READY)) {
		downloadRankTask.state = RankLoader.State.EXECUTING;
		(RankLoader.currentTask = downloadRankTask.new LoadTask(activity, cb)).execute(new Void[] {});
	    }

	} catch (Exception e) {
	    // If the loader cannot be started, the selection screen opens directly with the same
	    // extra.
	    Intent it = new Intent(activity, MainSelectionActivity.class);
	    it.putExtra("IS_SELECTOR", isSelector);
	    activity.startActivity(it);
	}
    }

    /**
     * 检测版本号变化,版本变化时重置分享次数
     */
    public final void checkVersionChange() {
	SharedPreferences preferences = activity.getSharedPreferences("sort", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = preferences.edit();
	// A default of 0 means the first run after install also resets share_file_times; lookup
	// failures leave the preferences untouched.
	int lastVerCode = preferences.getInt("last_version_code", 0);
	try {
	    PackageInfo info = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
	    if (lastVerCode != info.versionCode) {
		editor.putInt("share_file_times", 0);
		editor.putInt("last_version_code", info.versionCode);
		editor.commit();
		return;
	    }
	} catch (PackageManager.NameNotFoundException e) {
	} catch (Exception e) {
	}
    }

    public final class CheckUpdateTask extends BackgroundTask {
	/**
	 * Read by doInBackground and onPostExecute: forceCheck bypasses the one-day interval, and
	 * showToastIfNewest shows the newest-version toast when no update is ready.
	 */
	boolean showToastIfNewest = false;
	boolean forceCheck = false;
	AppVersionInfo upadateInfo;
	SharedPreferences sp;
	File outputFile;

	@Override
	protected Object doInBackground(Object... params) {
	    sp = DialogHelper.this.activity.getSharedPreferences("ZalveVia", Context.MODE_PRIVATE);
	    long lastuseruptime = sp.getLong("CLIENT_UPDATES_NOTIF_LASTTIME", 0);
	    boolean readytoupate = false;
	    // The interval is 24 * 60 * 60 * 1000 = 86,400,000 ms; with the default last time of 0,
	    // the first check always runs.
	    if (forceCheck || (System.currentTimeMillis() - lastuseruptime >= 24 * 60 * 60 * 1000L)) {// 检查时间间隔一天
		upadateInfo = UpdateChecker.getInstance(DialogHelper.this.activity).checkUpdate();
		if ((upadateInfo != null) && upadateInfo.url != null && upadateInfo.url.length() != 0) {
		    int localversion = ShareHelper.getAppVersionCode(DialogHelper.this.activity);
		    // A ready update needs a non-empty URL, a higher remote version code, and a saved APK
		    // at NEW_VERSION_INSTALL_PATH that exists and is signed like the installed app.
		    if (localversion >= upadateInfo.versionCode) {
			// 现在是好的版本，无须更新
		    } else {
			String filename = sp.getString("NEW_VERSION_INSTALL_PATH", "");
			outputFile = new File(filename);
			readytoupate = outputFile.exists() && isSignedAsInstalledApp(outputFile);
		    }
		}

	    }

	    return readytoupate;
	}

	/**
	 * Accepts the archive only when its package name equals this app's and its non-empty signature
	 * array equals the installed one element by element; unparseable archives and lookup failures
	 * return false.
	 */
	private boolean isSignedAsInstalledApp(File apk) {
	    Context context = DialogHelper.this.activity;
	    PackageManager pm = context.getPackageManager();
	    PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
	    if (archive == null || !context.getPackageName().equals(archive.packageName)) {
		return false;
	    }
	    try {
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		return archive.signatures != null && archive.signatures.length > 0
			&& Arrays.equals(archive.signatures, installed.signatures);
	    } catch (PackageManager.NameNotFoundException e) {
		return false;
	    }
	}

	@Override
	protected void onPostExecute(Object result) {
	    // True is returned only when upadateInfo and outputFile were both set, so the else branch
	    // can use them.
	    if (!(Boolean) result) {
		if (showToastIfNewest) {
		    Toast.makeText(DialogHelper.this.activity, R.string.Is_Newest_Version, Toast.LENGTH_LONG).show();
		}
	    } else {
		// 有新版本，弹出选择Dialog
		// 判断是否直接安装
		boolean installable = upadateInfo.installable;
		// An installable update goes straight to the installer; otherwise the prompt lets the user
		// choose, and its handle is stored in updateDialog.
		if (installable) {
		    ShareHelper.installApk(DialogHelper.this.activity, outputFile);
		} else {
		    updateDialog = DialogHelper.this.showUpdateDialog(upadateInfo, sp, outputFile);
		}
	    }
	}
    }

}
