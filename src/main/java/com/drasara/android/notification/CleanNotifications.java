/*
 * Posts one of several cleaning reminders under the shared notification id 119. Each one opens
 * CleanActivity with a "from_notification" tag. show() picks a builder by type code, and each
 * builder fills a custom RemoteViews layout. show() then attaches that layout to a notification it
 * builds itself. The thumbnail type is the exception: it uses the standard notification layout
 * with a large app icon and returns early. Every posted notification is followed by
 * NotificationCooldown bookkeeping for id 119. Some types also save a ShareHelper timestamp under
 * a per-category key.
 */
package com.drasara.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.drasara.android.R;
import com.drasara.android.ShareApplication;
import com.drasara.android.activity.CleanActivity;
import com.drasara.util.PackageUtils;
import com.drasara.util.RunningAppUtils;
import com.drasara.util.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public final class CleanNotifications {
	// Types: 11/12 junk size, 21/22 junk count, 30 thumbnail, 41/42 app cache,
	// 51/52 low storage. All clean notifications share the id 119.
	public static boolean show(Context ctx, int type) {
		// Stays null for an unknown type code, or when a builder gives up, so show() falls through
		// to return false without posting anything.
		RemoteViews views = null;

		// The junk size is random rather than measured. nextInt(1000) gives 0..999, so the size
		// ranges from 500*1024*1000 = 512,000,000 bytes up to 1499*1024*1000 = 1,534,976,000
		// bytes.
		long junkSize = ((long) (500 + new Random().nextInt(1000))) * 1024 * 1000;
		// The count is also random, in the range 100..499, and is computed even for types that
		// never use it.
		int uselessCount = 100 + new Random().nextInt(400);

		switch (type) {
		case 11:
		case 12:
			views = buildJunkSizeViews(ctx, type, junkSize);
			// The size types and the count types write the same timestamp key, so either one
			// counts as the last junk notification shown.
			ShareHelper.saveTimestamp(ctx,
					"last_time_of_showing_junk_notification");
			break;

		case 21:
		case 22:
			views = buildJunkCountViews(ctx, type, uselessCount);
			ShareHelper.saveTimestamp(ctx,
					"last_time_of_showing_junk_notification");
			break;

		case 30: {
			// Takes the icon of the first installed package that looks like a gallery app; with no
			// icon, nothing is posted and no timestamp or cooldown state is written.
			String galleryPkgName = findGalleryPackage(ctx);
			Bitmap largeIcon = ShareHelper.getAppIcon(ctx, galleryPkgName);
			if (largeIcon == null) {
				return false;
			}
			NotificationCompat.Builder thumbnailBuilder = new NotificationCompat.Builder(
					ctx, ShareApplication.CHANNEL);
			thumbnailBuilder.setSmallIcon(R.drawable.ic_notification_small);
			thumbnailBuilder.setContentTitle(ctx.getString(R.string.notification_title_thumbnail));
			thumbnailBuilder.setContentText(ctx.getString(R.string.notification_text_thumbnail));
			thumbnailBuilder.setLargeIcon(largeIcon);
			thumbnailBuilder.setAutoCancel(true);
			Intent thumbnailIntent = new Intent(ctx, CleanActivity.class);
			thumbnailIntent.putExtra("target", "clean");
			thumbnailIntent.putExtra("from_notification", "119_30");
			// Request code 0 is the same for every notification here, and extras do not affect
			// PendingIntent matching. FLAG_UPDATE_CURRENT therefore reuses one PendingIntent and
			// overwrites its extras with the latest ones.
			PendingIntent thumbnailClickIntent = PendingIntent.getActivity(ctx, 0,
					thumbnailIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			thumbnailBuilder.setContentIntent(thumbnailClickIntent);
			thumbnailBuilder.setSound(NotificationCooldown
					.getAlertSetting(ctx, 119));
			Notification notification2 = thumbnailBuilder.build();
			notification2.flags |= Notification.FLAG_SHOW_LIGHTS;
			NotificationManager nm = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posting again under id 119 replaces whichever clean notification is currently
			// showing.
			nm.notify(119, notification2);
			ShareHelper.saveTimestamp(ctx,
					"last_time_of_showing_thumbnail_notification");
			NotificationCooldown
					.recordShowTime(ctx, 119);
			NotificationCooldown
					.setShown(ctx, 119, true);
			return true;
		}

		case 41:
		case 42: {
			// Unlike the other custom-layout types, the cache types save no timestamp.
			views = buildCacheViews(ctx, type);
			break;
		}

		case 51:
		case 52: {
			views = buildStorageViews(ctx, type);
			ShareHelper.saveTimestamp(ctx,
					"last_time_of_showing_low_storage_notification");
			break;
		}
		}

		if (views == null) {
			return false;
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				ctx, ShareApplication.CHANNEL);
		builder.setSmallIcon(R.drawable.ic_notification_small);
		builder.setAutoCancel(true);
		Intent intent = new Intent(ctx, CleanActivity.class);
		intent.putExtra("target", "clean");
		// The tag pairs the id with the type code; for example, type 21 gives "119_21".
		intent.putExtra("from_notification", "119_" + type);
		// Only the junk types carry the random size and count, so the opened activity can reuse
		// the figures the notification showed.
		if (type == 11
				|| type == 12
				|| type == 21
				|| type == 22) {
			intent.putExtra("junk_size", junkSize);
			intent.putExtra("useless_count", uselessCount);
		}
		PendingIntent clickPI = PendingIntent.getActivity(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(clickPI);
		builder.setSound(NotificationCooldown
				.getAlertSetting(ctx, 119));
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Assigned after build(), this replaces the standard layout; the builder was given no
		// title or text for these types.
		notification.contentView = views;
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(119, notification);

		// Cooldown state is updated only after notify() has been called, so an early return leaves
		// it untouched.
		NotificationCooldown.recordShowTime(ctx, 119);
		NotificationCooldown.setShown(ctx, 119, true);
		return true;
	}

	// -----------------------------------------------------------------------
	// Junk Clean
	// -----------------------------------------------------------------------
	private static RemoteViews buildJunkSizeViews(Context ctx, int type,
			long junkSize) {
		if (ctx == null) {
			return null;
		}

		RemoteViews views = null;
		try {
			// Type 11 uses the two-line layout; type 12 joins the title and message with a space
			// into the single-line layout.
			if (type == 11) {
				views = new RemoteViews(ctx.getPackageName(),
						R.layout.notify_layout_normal);

				views.setTextViewText(
						R.id.title,
						Html.fromHtml(ctx.getString(
								R.string.clean_notification_title_1,
								ShareHelper.formatFileSize(junkSize))));
				views.setTextViewText(R.id.msg,
						ctx.getString(R.string.clean_notification_msg_1));
			} else {
				views = new RemoteViews(ctx.getPackageName(),
						R.layout.notify_layout_only_title);

				StringBuilder sb = new StringBuilder();
				sb.append(ctx.getString(R.string.clean_notification_title_6,
						ShareHelper.formatFileSize(junkSize)));
				sb.append(" ");
				sb.append(ctx.getString(R.string.clean_notification_msg_6));
				// Html.fromHtml lets the string resources carry markup such as bold text around
				// the formatted size.
				views.setTextViewText(R.id.title, Html.fromHtml(sb.toString()));
			}
			views.setImageViewResource(R.id.icon_big,
					R.drawable.ic_notify_clean_1);
			views.setTextViewText(R.id.button, ctx.getString(R.string.clean));
		} catch (Exception e) {
			// a partly filled view is still returned
		}
		return views;
	}

	private static RemoteViews buildJunkCountViews(Context ctx, int type,
			int uselessCount) {
		if (ctx == null) {
			return null;
		}

		RemoteViews views = null;
		try {
			views = new RemoteViews(ctx.getPackageName(),
					R.layout.notify_layout_normal);
			// Type 21 puts the count in the title, and type 22 puts it in the message.
			if (type == 21) {
				views.setTextViewText(
						R.id.title,
						Html.fromHtml(ctx.getString(
								R.string.clean_notification_title_2,
								uselessCount)));
				views.setTextViewText(R.id.msg,
						ctx.getString(R.string.clean_notification_msg_2));
			} else {
				views.setTextViewText(R.id.title,
						ctx.getString(R.string.clean_notification_title_7));
				views.setTextViewText(
						R.id.msg,
						Html.fromHtml(ctx.getString(
								R.string.clean_notification_msg_7,
								uselessCount)));
			}
			views.setImageViewResource(R.id.icon_big,
					R.drawable.ic_notify_clean_2);
			views.setTextViewText(R.id.button, ctx.getString(R.string.clean));
		} catch (Exception e) {
			// Any failure here yields null, which makes show() return false.
			views = null;
		}
		return views;
	}

	// -----------------------------------------------------------------------
	// Cache Clean
	// -----------------------------------------------------------------------
	private static List<String> getCheckAppList(Context ctx) {
		List<String> result = new ArrayList<String>();
		SharedPreferences prefs = ctx
				.getSharedPreferences(
						"ZalveVia",
						Context.MODE_PRIVATE);
		final String defValue = "[\"com.facebook.orca\",\"com.snapchat.android\",\"com.facebook.katana\",\"com.pandora.android\",\"com.instagram.android\",\"com.whatsapp\",\"com.spotify.music\",\"com.tumblr\",\"com.google.android.youtube\",\"jp.naver.line.android\",\"com.android.chrome\"]";
		// The built-in JSON list is used only when the key has never been stored.
		String val = prefs.getString(
				"list_of_app_to_check_cache", defValue);
		// An empty stored string or malformed JSON gives null, while a stored "[]" gives an empty
		// list.
		if (!TextUtils.isEmpty(val)) {
			try {
				JSONArray array = new JSONArray(val);
				for (int i = 0; i < array.length(); i++) {
					String pkgName = array.getString(i);
					result.add(pkgName);
				}
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
		return result;
	}

	/**
	 * Returns one listed package that is currently running, chosen at random, or null if there is
	 * none.
	 */
	private static String pickCacheApp(Context ctx) {
		List<String> checkList = getCheckAppList(ctx);
		if (checkList.size() == 0) {
			return null;
		}

		List<String> availableList = new ArrayList<String>();

		HashSet<String> runningApps = RunningAppUtils
				.getUserRunningPackages(ctx, false);
		for (int i = 0; i < checkList.size(); ++i) {
			String pkg = checkList.get(i);
			if (runningApps.contains(pkg)) {
				availableList.add(pkg);
			}
		}

		// With, say, three running matches, nextInt(3) picks index 0, 1 or 2 with equal chance.
		if (availableList.size() == 0) {
			return null;
		} else if (availableList.size() == 1) {
			return availableList.get(0);
		} else {
			int index = new Random().nextInt(availableList.size());
			return availableList.get(index);
		}
	}

	/**
	 * Reports whether show() could find any candidate for the cache types, using the same list and
	 * running-package check as pickCacheApp.
	 */
	public static boolean hasCacheApp(Context ctx) {
		List<String> checkList = getCheckAppList(ctx);
		// A null list, from an empty or malformed stored value, counts as having no app.
		if (checkList == null || checkList.size() == 0) {
			return false;
		}

		HashSet<String> runningApps = RunningAppUtils
				.getUserRunningPackages(ctx, false);
		for (int i = 0; i < checkList.size(); ++i) {
			String pkg = checkList.get(i);
			if (runningApps.contains(pkg)) {
				return true;
			}
		}
		return false;
	}

	private static RemoteViews buildCacheViews(Context ctx, int type) {
		if (ctx == null) {
			return null;
		}

		RemoteViews views = null;
		try {
			// This layout serves type 41; type 42 swaps in the single-line layout further down.
			views = new RemoteViews(ctx.getPackageName(),
					R.layout.notify_layout_normal);

			// Without a running listed app, a readable label and an icon, no cache
			// notification is built.
			String appPkgName = pickCacheApp(ctx);
			if (appPkgName == null) {
				return null;
			}
			final String ccAppName = PackageUtils.getAppLabel(ctx, appPkgName);
			if (ccAppName == null) {
				return null;
			}

			Bitmap ccBitmap = ShareHelper.getAppIcon(ctx, appPkgName);
			if (ccBitmap == null) {
				return null;
			}

			if (type == 41) {
				views.setTextViewText(
						R.id.title,
						Html.fromHtml(ctx
								.getString(
										R.string.notification_title_app_cache,
										ccAppName)));
				views.setTextViewText(R.id.msg,
						ctx.getString(R.string.notification_text_clean_junk));
			} else {
				views = new RemoteViews(ctx.getPackageName(),
						R.layout.notify_layout_only_title);

				StringBuilder sb = new StringBuilder();
				sb.append(ctx.getString(R.string.clean_notification_title_8,
						ccAppName));
				sb.append(" ");
				sb.append(ctx.getString(R.string.clean_notification_msg_8));
				views.setTextViewText(R.id.title, Html.fromHtml(sb.toString()));
			}

			// Uses the chosen app's own icon instead of a bundled drawable.
			views.setImageViewBitmap(R.id.icon_big, ccBitmap);
			views.setTextViewText(R.id.button, ctx.getString(R.string.clean));
		} catch (Exception e) {
			views = null;
		}
		return views;
	}

	// -----------------------------------------------------------------------
	// Low Storage
	// -----------------------------------------------------------------------
	private static RemoteViews buildStorageViews(Context ctx, int type) {
		if (ctx == null) {
			return null;
		}

		RemoteViews views = null;
		try {
			SharedPreferences prefs = ctx
					.getSharedPreferences(
							"ZalveVia",
							Context.MODE_PRIVATE);
			// Defaults to 0 when no scan result is stored. In that case type 51 shows 0 and type
			// 52 shows 100.
			int percent = prefs.getInt(
					"scanned_used_storage_percent", 0);

			views = new RemoteViews(ctx.getPackageName(),
					R.layout.notify_layout_normal);
			if (type == 51) {
				views.setTextViewText(R.id.title, Html.fromHtml(ctx.getString(
						R.string.clean_notification_title_5, percent)));
				views.setTextViewText(R.id.msg,
						ctx.getString(R.string.clean_notification_msg_5));
			} else {
				views.setTextViewText(
						R.id.title,
						Html.fromHtml(ctx.getString(
								R.string.clean_notification_title_9,
								100 - percent)));
				views.setTextViewText(R.id.msg,
						ctx.getString(R.string.clean_notification_msg_9));
			}
			views.setImageViewResource(R.id.icon_big,
					R.drawable.ic_notify_clean_3);
			views.setTextViewText(R.id.button, ctx.getString(R.string.clean));
		} catch (Exception e) {
			views = null;
		}
		return views;
	}

	/**
	 * Falls back to a second package-name fragment only when no installed package contains
	 * "gallery"; returns null if neither matches.
	 */
	public static String findGalleryPackage(Context context) {
		String pkgName = findPackageContaining(context, "gallery");
		if (pkgName == null) {
			pkgName = findPackageContaining(context, "com.google.android.apps.photos");
		}
		return pkgName;
	}

	/**
	 * Does a substring match on package names and returns the first hit in the order
	 * PackageManager lists them, so any package containing the text qualifies.
	 */
	private static String findPackageContaining(Context context, String subPkg) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(0);
		for (int i = 0; i < apps.size(); ++i) {
			PackageInfo info = apps.get(i);
			if (info.packageName.contains(subPkg)) {
				return info.packageName;
			}
		}
		return null;
	}
}
