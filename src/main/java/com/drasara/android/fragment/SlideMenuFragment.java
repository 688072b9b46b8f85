/*
 * Builds the side navigation menu. onCreateView inflates the layout and caches its views, and
 * onActivityCreated fills the header, sets the update badge, starts a version lookup and routes
 * every item to onClick, which opens an activity or dialog by view id. Both background tasks share
 * update state through the static latestVersion, and a non-empty value shows the "new" badge on
 * cornerView. CheckUpdateTask runs on demand from the update row, and LoadVersionTask reports a
 * version only when its installer is already on disk. onActivityResult redraws the header after
 * the profile screen returns.
 */
package com.drasara.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasara.android.R;
import com.drasara.android.activity.BackupActivity;
import com.drasara.android.activity.CleanActivity;
import com.drasara.android.activity.EditProfileActivity;
import com.drasara.android.activity.InviteFriendsActivity;
import com.drasara.android.activity.MainForShareActivity;
import com.drasara.android.activity.MyFilesActivity;
import com.drasara.android.activity.ZalveViaSettingActivity;
import com.drasara.android.activity.SharedLinkFilesActivity;
import com.drasara.util.DialogHelper;
import com.drasara.util.ShareHelper;
import com.fw.basemodules.model.AppVersionInfo;
import com.fw.basemodules.update.UpdateChecker;
import com.fw.basemodules.ptoes.MgBSS;
import com.beldavia.utils.AnalyticsTracker;
import com.beldavia.utils.BackgroundTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class SlideMenuFragment extends Fragment implements View.OnClickListener{
	private RelativeLayout checkUpdateLayout;
	private ProgressBar checkUpdateProgress;

	private LinearLayout headerLayout;
	private ImageView headerIcon;
	private TextView userName;

	private LinearLayout myFilesItem;
	private LinearLayout backupItem;
	private LinearLayout shareSelfItem;
	private LinearLayout myLinkItem;
	private LinearLayout rateUsItem;
	private LinearLayout settingItem;
	private LinearLayout cleanItem;
	private LinearLayout feedbackItem;
	
	private ImageView myFilesIcon;
	private ImageView backupIcon;
	private ImageView shareSelfIcon;
	private ImageView rateUsIcon;
	private ImageView settingIcon;
	private ImageView feedbackIcon;
	private ImageView updateIcon;
	
	private TextView cornerView;
	
	/**
	 * Set when a manual update check starts and cleared in CheckUpdateTask.onPostExecute, so
	 * repeated taps on the update row start at most one task; it is cleared only if the fragment
	 * is still added when the task finishes.
	 */
	private boolean isChecking = false;

	/**
	 * Static, so it outlives this fragment instance and is shared by both tasks, which write it
	 * from their background work; null or empty means no newer version is known.
	 */
	static String latestVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views must be cached here because onActivityCreated, onClick and both tasks reach
		// them through the fields.
		View v = inflater.inflate(R.layout.side_navigation_menu, container, false);
		headerLayout = (LinearLayout)v.findViewById(R.id.slide_menu_header_layout);
		headerIcon = (ImageView)v.findViewById(R.id.slide_menu_header_user_icon);
		userName = (TextView)v.findViewById(R.id.slide_menu_header_user_name);
		myFilesItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_my_files);
		backupItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_backup);
		shareSelfItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_selfshare);
		this.cleanItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_clean);
		myLinkItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_my_link);
		rateUsItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_rateus);
		settingItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_setting);
		feedbackItem = (LinearLayout)v.findViewById(R.id.slide_menu_item_feedback);
		checkUpdateLayout = (RelativeLayout)v.findViewById(R.id.slide_menu_item_checkupdate);
		
		myFilesIcon = (ImageView)v.findViewById(R.id.myfiles_icon);
		backupIcon = (ImageView)v.findViewById(R.id.backup_icon);
		shareSelfIcon = (ImageView)v.findViewById(R.id.shareself_icon);
		rateUsIcon = (ImageView)v.findViewById(R.id.rateus_icon);
		settingIcon = (ImageView)v.findViewById(R.id.setting_icon);
		feedbackIcon = (ImageView)v.findViewById(R.id.feedback_icon);
		updateIcon = (ImageView)v.findViewById(R.id.update_icon);
		cornerView = (TextView)v.findViewById(R.id.corner);
		checkUpdateProgress = (ProgressBar)v.findViewById(R.id.check_update_progress);
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Icon and name come from ShareHelper defaults, with the device model passed in for the
		// name.
		updateHeader();
		
		if(!isAdded() && ShareHelper.isTabletScreen(getActivity())) {
			ShareHelper.setImageResourceCompat(getActivity(), 
					myFilesIcon, R.drawable.slide_menu_my_files_icon);
			ShareHelper.setImageResourceCompat(getActivity(), 
					backupIcon, R.drawable.slide_menu_backup_icon);
			ShareHelper.setImageResourceCompat(getActivity(), 
					shareSelfIcon, R.drawable.slide_menu_share_normal_icon);
			ShareHelper.setImageResourceCompat(getActivity(), 
					rateUsIcon, R.drawable.slide_menu_rating_us_icon);
			ShareHelper.setImageResourceCompat(getActivity(), 
					settingIcon, R.drawable.slide_menu_setting_normal);
			ShareHelper.setImageResourceCompat(getActivity(), 
					feedbackIcon, R.drawable.slide_menu_feedback_icon);
		}
		
		// The badge first reflects whatever latestVersion an earlier check left behind.
		boolean updated = false;
		if(latestVersion != null && latestVersion.length() > 0) {
			updated = true;
			cornerView.setVisibility(View.VISIBLE);
			cornerView.setText(R.string.slidingmenu_update_new);
		} else {
			cornerView.setVisibility(View.GONE);
		}
		
		// The task runs asynchronously, so the visibility set just below still follows the old
		// value; its onPostExecute later shows or hides both the badge and the whole update row.
		new LoadVersionTask(cornerView).execute(new Void[0]);
		if(updated) {
			cornerView.setVisibility(View.VISIBLE);
		} else {
			cornerView.setVisibility(View.GONE);
		}
		
		// Every item is dispatched by view id in this fragment's onClick.
		headerLayout.setOnClickListener(this);
		myFilesItem.setOnClickListener(this);
		backupItem.setOnClickListener(this);
		shareSelfItem.setOnClickListener(this);
		rateUsItem.setOnClickListener(this);
		settingItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		cleanItem.setOnClickListener(this);
		myLinkItem.setOnClickListener(this);
	}

	private void updateHeader() {
		// The icon is resolved in two steps: the default head icon is looked up, then mapped to a
		// drawable resource id.
		headerIcon.setImageResource(
				ShareHelper.getHeadIconResId(getActivity(), 
						ShareHelper.getDefaultHeadIcon(getActivity()))
				);
		userName.setText(ShareHelper.getDefaultUserName(getActivity(), Build.MODEL));
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.slide_menu_item_my_files: // My Files
			intent = new Intent(getActivity(), MyFilesActivity.class);
			// Only this item starts through the activity and carries an extra, a boolean "type"
			// set to true.
			intent.putExtra("type", true);
			getActivity().startActivity(intent);
			break;
		case R.id.slide_menu_item_backup: // My Backups
			intent = new Intent(getActivity(), BackupActivity.class);
			startActivity(intent);
			break;
		case R.id.slide_menu_item_selfshare: // Self share
			intent = new Intent(getActivity(), InviteFriendsActivity.class);
			startActivity(intent);
			AnalyticsTracker.getInstance(getActivity()).sendEvent("S_Invite", "-", "-");
			break;
		case R.id.slide_menu_item_clean: // Clean Tool
			intent = new Intent(getActivity(), CleanActivity.class);
			startActivity(intent);
			break;
		case R.id.slide_menu_item_my_link: // My Link
			intent = new Intent(getActivity(), SharedLinkFilesActivity.class);
			startActivity(intent);
			break;
		case R.id.slide_menu_item_rateus: // Rate Us
			DialogHelper.create(getActivity()).showRatingDialog();
			break;
		case R.id.slide_menu_item_feedback: // Feedback
			// The subject gets device and app details appended, for example "Feedback(Brand
			// Model_8.0_1.2.3)" for brand "Brand", model "Model", release 8.0 and version name
			// 1.2.3.
			String subject = getString(R.string.feedback_email_subject) + "(" + 
					Build.BRAND + " " + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + ShareHelper.getAppVersionName(getActivity()) + ")";
			ShareHelper.sendFeedbackMail(getActivity(), subject);
			break;
		case R.id.slide_menu_item_setting: // Settings
			intent = new Intent(getActivity(), ZalveViaSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.slide_menu_item_checkupdate:
			// A tap while a check is running is ignored.
			if(!isChecking) {
				isChecking = true;
				new CheckUpdateTask(getActivity()).execute(new Void[0]);
			}
			break;
		case R.id.slide_menu_header_layout:
			intent = new Intent(getActivity(), EditProfileActivity.class);
			// Request code 0; onActivityResult redraws the header for any result.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Manual update check. onPreExecute swaps the badge for a spinner, doInBackground refreshes
	 * and compares version info, and onPostExecute reports the outcome.
	 */
	private final class CheckUpdateTask extends BackgroundTask {
		private Context context;
		
		public CheckUpdateTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected final Object doInBackground(Object[] params) {
			MgBSS.refresh(getActivity());
			
			AppVersionInfo appVersionInfo = UpdateChecker.getInstance(context).getVersionInfo();
			// latestVersion changes only when version info with a download URL exists; otherwise
			// it keeps its earlier value. An installed code of 12 against a remote 13 stores the
			// remote name, and 13 against 13 clears it.
			if (appVersionInfo != null && !TextUtils.isEmpty(appVersionInfo.downloadUrl)) {
				if(ShareHelper.getAppVersionCode(context) < appVersionInfo.versionCode) {
					latestVersion = appVersionInfo.versionName;
				} else {
					latestVersion = null;
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			cornerView.setVisibility(View.GONE);
			checkUpdateProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected final void onPostExecute(Object obj) {
			// Nothing is updated once the fragment is detached, and isChecking then stays set for
			// this instance.
			if(isAdded()) {
				if(latestVersion != null && latestVersion.length() > 0) {
					cornerView.setVisibility(View.VISIBLE);
					cornerView.setText(R.string.slidingmenu_update_new);
					// The version info is read again for the dialog, which only a
					// MainForShareActivity host shows.
					AppVersionInfo appVersionInfo = UpdateChecker.getInstance(getActivity()).getVersionInfo();
					if(getActivity() instanceof MainForShareActivity){
						((MainForShareActivity)getActivity()).showUpdateDialog(appVersionInfo);
					}
				} else {
					// With no newer version, a toast is shown and the update row is hidden
					// entirely.
					Toast.makeText(context, context.getResources().getString(R.string.Is_Newest_Version), Toast.LENGTH_SHORT).show();
					cornerView.setVisibility(View.GONE);
					checkUpdateLayout.setVisibility(View.GONE);
				}
				checkUpdateProgress.setVisibility(View.GONE);
				isChecking = false;
			}
		}
	}
	
	/**
	 * Startup lookup that sets the badge and update row from findNewVersion, so a remote version
	 * is advertised only once its installer file exists.
	 */
	private final class LoadVersionTask extends BackgroundTask {
		/**
		 * The badge view is held weakly, and both callbacks stop if it has been collected.
		 */
		WeakReference<TextView> textRef;
		
		public LoadVersionTask(TextView textView) {
			textRef = new WeakReference<TextView>(textView);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// Stays "" when the fragment is detached; onPostExecute treats "" and null alike and
			// hides the row.
			Object result = "";
			if(isAdded() && textRef.get() != null) {
				String version = findNewVersion(getActivity());
				// Overwrites the shared value, so a missing installer clears a version that
				// CheckUpdateTask stored.
				latestVersion = version;
				result = version;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object obj) {
			String newversion = (String)obj;
			// Checked again on the UI thread because the fragment may have been detached while the
			// lookup ran.
			if(isAdded() && textRef.get() != null) {
				if(newversion != null && newversion.length() > 0) {
					checkUpdateLayout.setVisibility(View.VISIBLE);
					textRef.get().setVisibility(View.VISIBLE);
					textRef.get().setText(R.string.slidingmenu_update_new);
				} else {
					checkUpdateLayout.setVisibility(View.GONE);
					textRef.get().setVisibility(View.GONE);
				}
			}
		}
	}
	
	// Returns the newer version only when its installer has already been downloaded.
	private synchronized String findNewVersion(Context context) {
		// Synchronized on the fragment instance. It returns a version name only when the installed
		// code is strictly lower and the installer path saved in the "ZalveVia" preferences
		// exists on disk. Otherwise it returns null.
		AppVersionInfo appVersionInfo = UpdateChecker.getInstance(context).getVersionInfo();
		String version = null;
		if (appVersionInfo != null && !TextUtils.isEmpty(appVersionInfo.downloadUrl)) {
			if(ShareHelper.getAppVersionCode(context) < appVersionInfo.versionCode) {
				SharedPreferences prefs = context.getSharedPreferences("ZalveVia", Context.MODE_PRIVATE);
				String apkpath = prefs.getString("NEW_VERSION_INSTALL_PATH", "");
				if(new File(apkpath).exists()) {
					version = appVersionInfo.versionName;
				}
			}
		}
		return version;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Redraws the header for any result, whatever the request or result code.
		updateHeader();
	}

}
