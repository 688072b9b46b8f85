/*
 * Decides whether to post a single boost notification under id 120 and builds its custom content
 * view. showBoostNotification gives up when no display is on or id 120 is in cooldown. It then
 * collects candidate type codes from memory usage, the running-app count and battery state, picks
 * one at random, and fills a RemoteViews layout for it, with buildNotificationViews handling types
 * 21 to 23. updateCandidatePackages fills the static candidatePackages and selectedPackage that
 * type 41 reads later in the same call. A successful post records the show time and shown flag
 * with NotificationCooldown.
 */
package com.drasara.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.widget.RemoteViews;

import com.drasara.android.R;
import com.drasara.android.ShareApplication;
import com.drasara.android.activity.ProcessCleanActivity;
import com.drasara.util.PackageUtils;
import com.drasara.util.RunningAppUtils;
import com.drasara.util.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public final class BoostNotificationHelper
{
	/**
	 * Static, so its contents persist between calls until the next refresh clears them.
	 */
	private static List<String> candidatePackages = new ArrayList<String>();
	/**
	 * Keeps its previous value when a refresh finds no candidates; it is read only for type 41,
	 * which is added only when candidates exist.
	 */
	private static String selectedPackage = "";
	
	// Notification id is 120; types: 11-16 usage percent, 21-23 running apps, 41 autostart app while battery is low
	@SuppressWarnings("deprecation")
	public static boolean showBoostNotification(Context context)
	{
		boolean is_screen_on;
		// From API 20 each display's state is checked, and the screen counts as on if any display
		// is not STATE_OFF; older versions ask PowerManager.
		if(Build.VERSION.SDK_INT >= 20)
		{
			is_screen_on = false;
			DisplayManager dm = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
			for (Display display : dm.getDisplays())
			{
			    if (display.getState() != Display.STATE_OFF) {
			    	is_screen_on = true;
			        break;
			    }
			}
		}
		else
		{
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	        is_screen_on = pm.isScreenOn();
		}
		
		// Returning here happens before any selection, so nothing is posted or recorded while the
		// screen is off or the id is cooling down.
		if(!is_screen_on || NotificationCooldown.isInCooldown(context, 120)) return false;
		
		List<Integer> candidateTypeList = new ArrayList<Integer>();
		
		// At 70 percent or more, 11, 13 and 15 go to the front and 12, 14 and 16 to the back,
		// giving [15,13,11,12,14,16]; since the pick below is uniform, position does not change
		// any type's chance.
		if(RunningAppUtils.getMemoryUsagePercent(context) >= 70)
		{
			candidateTypeList.add(0, 11);
			candidateTypeList.add(12);
			candidateTypeList.add(0, 13);
			candidateTypeList.add(14);
			candidateTypeList.add(0, 15);
			candidateTypeList.add(16);
		}
		
		HashSet<String> appList = RunningAppUtils.getUserRunningPackages(context, false);
		if(appList.size() >= 20)
		{
			candidateTypeList.add(0, 21);
			candidateTypeList.add(22);
			candidateTypeList.add(23);
		}
		
		// A null receiver returns the sticky battery intent without registering anything. Only USB
		// and AC count as charging, so any other plug value, including the -1 default, means not
		// charging.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean is_charging = chargePlug == BatteryManager.BATTERY_PLUGGED_USB || chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		boolean is_battery_level_high = false;
		if(!is_charging)
        {
			intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		 	int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		 	int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		 	
		 	// If either extra is missing the level is taken as 50, which counts as high; level 30
		 	// of scale 100 gives 30.0, below 50, so the autostart check runs.
		 	float batteryLevel = (level !=-1 && scale !=-1) ? (((float)level / (float)scale) * 100.0f) : 50.0f;
		 	is_battery_level_high = (batteryLevel >= 50.0f);
        }
		
		// Type 41 is considered only while not charging below 50 percent, and only if some package
		// is both a third-party boot receiver and running.
		if(!is_charging && !is_battery_level_high)
        {
        	updateCandidatePackages(context);
        	if (candidatePackages.size() > 0) {
        		candidateTypeList.add(41);
        	}
        }
		
		if(candidateTypeList.isEmpty()) return false;
		
		// Every collected type is equally likely; with all six memory types and three app types,
		// each has a 1 in 9 chance.
		int selectedType = candidateTypeList.get(new Random().nextInt(candidateTypeList.size()));
		
		RemoteViews views = null;
		switch (selectedType)
		{
			case 11:
			case 13:
			case 15:
			{
				int percent = RunningAppUtils.getMemoryUsagePercent(context);
				
				views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_overheat);
				switch (selectedType)
				{
					case 11:
						views.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_1)));
						views.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_1));
						break;
						
					case 13:
						views.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_5));
						views.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_5));
						break;
						
					case 15:
						views.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_8));
						views.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_8));
						break;
				}
				
				views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_1);
				// The overheat layout's temperature view shows the memory percent as text, such as
				// "82%".
				views.setTextViewText(R.id.temperature, String.valueOf(percent) + "%");
				views.setTextViewText(R.id.button, context.getString(R.string.boost));
			}
			break;
			
			case 12:
			case 14:
			case 16:
			{
				int percent = RunningAppUtils.getMemoryUsagePercent(context);
				
				views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
				switch (selectedType)
				{
					case 12:
						views.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_2));
						views.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.boost_notification_msg_2, percent)));
						views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_2);
						break;
						
					case 14:
						views.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_6, percent)));
						views.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_6));
						views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_2);
						break;
						
					case 16:
						views.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_9, percent)));
						views.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_9));
						views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_2);
						break;
						
					default:
						return false;
				}
				
				views.setTextViewText(R.id.button, context.getString(R.string.boost));
			}
			break;
			
			case 21:
			case 22:
			case 23:
			{
				views = buildNotificationViews(context, selectedType);
			}
			break;
			
			case 41:
			{
                String appLabel = PackageUtils.getAppLabel(context, selectedPackage);
                // With an empty label, views stays null and the method returns false without
                // posting or touching the cooldown.
                if (!TextUtils.isEmpty(appLabel))
                {
                    // nextInt(7) yields 0 to 6, so the number shown in the message ranges from 4
                    // to 10.
                    int temp = 4 + new Random().nextInt(7);
                    
                	views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
                    views.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_11));
                    views.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.boost_notification_msg_11, appLabel, String.valueOf(temp))));
                    views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_5);
                    views.setTextViewText(R.id.button, context.getString(R.string.fix));
                }
			}
			break;
		}
		
		if(null == views) return false;
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, ShareApplication.CHANNEL);
		mBuilder.setSmallIcon(R.drawable.ic_notify_shortcut_boost);
		mBuilder.setAutoCancel(true);
		
		Intent resultIntent = new Intent(context, ProcessCleanActivity.class);         
		resultIntent.putExtra("target", "boost");
		// Encodes the id and chosen type joined by an underscore, such as "120_22".
		resultIntent.putExtra("from_notification", String.valueOf(120)
				+ "_" + String.valueOf(selectedType));

		if(selectedType == 41)
		{
    	    resultIntent.putExtra("selected_package", selectedPackage);
		}
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every type share one PendingIntent whose
		// extras are replaced by this call's values.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(resultPendingIntent);
		
		mBuilder.setSound(NotificationCooldown.getAlertSetting(context, 120));
		
		Notification mNotification = mBuilder.build();
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Assigned after build, so this custom view replaces the collapsed content the builder
		// produced.
		mNotification.contentView = views;
        
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(120, mNotification);
        
		// Cooldown bookkeeping runs only after a post, so every early return leaves the cooldown
		// state as it was.
		NotificationCooldown.recordShowTime(context, 120);
		NotificationCooldown.setShown(context, 120, true);
		
		return true;
	}
	
	/**
	 * Builds content for the running-app types from getRunningAppList and returns null for any
	 * other type; the big icon and Boost button shared by 21 to 23 are set after the switch.
	 */
	private static RemoteViews buildNotificationViews(Context context, int type)
	{
		List<String> appList = RunningAppUtils.getRunningAppList(context);
        
        RemoteViews views = null;
        switch (type)
		{
			case 21:
			{
				views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_multi_icons);
				views.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_3, appList.size())));
			    // i counts icons placed, not packages visited: a package without an icon uses no
			    // slot, so up to five icons fill app_icon_1 to app_icon_5 in list order.
			    int i = 1;
			    for (String appPackage : appList)
			    {
			        if (i >= 6) break;
			        
			        Bitmap icon = ShareHelper.getAppIcon(context, appPackage);
			        if(null == icon) continue;
			        
			        switch (i)
			        {
			        	case 1:
			        		views.setImageViewBitmap(R.id.app_icon_1, icon);
			        		break;
			        	case 2:
			        		views.setImageViewBitmap(R.id.app_icon_2, icon);
			        		break;
			        	case 3:
			        		views.setImageViewBitmap(R.id.app_icon_3, icon);
			        		break;
			        	case 4:
			        		views.setImageViewBitmap(R.id.app_icon_4, icon);
			        		break;
			        	case 5:
			        		views.setImageViewBitmap(R.id.app_icon_5, icon);
			        		break;
			        }
			        
			        i++;
			    }
			}
			break;
			
			case 22:
			{
				views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
				views.setTextViewText(R.id.title, Html.fromHtml(context.getString(R.string.boost_notification_title_7, appList.size())));
			    views.setTextViewText(R.id.msg, context.getString(R.string.boost_notification_msg_7));
			}
			break;
			
			case 23:
			{
				views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_normal);
				views.setTextViewText(R.id.title, context.getString(R.string.boost_notification_title_10));
			    // Type 23 fills its message from the boost_notification_title_7 string with the
			    // running-app count.
			    views.setTextViewText(R.id.msg, Html.fromHtml(context.getString(R.string.boost_notification_title_7, appList.size())));
			}
			break;
			
			default:
				return null;
		}
        
		views.setImageViewResource(R.id.icon_big, R.drawable.ic_notify_boost_3);
		views.setTextViewText(R.id.button, context.getString(R.string.boost));
		
		return views;
	}
	
	private static void updateCandidatePackages(Context context)
	{
		// Cleared first, so any return below leaves the list empty and the caller adds no type 41.
		candidatePackages.clear();
    	
        HashSet<String> receivers = PackageUtils.getThirdPartyBootReceivers(context);
        if(receivers.size() == 0) return;
        
        HashSet<String> startupApps = RunningAppUtils.getUserRunningPackages(context, true);
        if(startupApps.size() == 0) return;
        
        // Loops over the smaller set and probes the larger one; either way the result is the
        // intersection, ordered by whichever set is iterated.
        if(receivers.size() < startupApps.size())
        {
        	for(String pkg : receivers)
        	{
            	if(startupApps.contains(pkg))
            	{
            		candidatePackages.add(pkg);
            	}
            }
        }
        else
        {
        	for(String pkg : startupApps)
        	{
            	if(receivers.contains(pkg))
            	{
            		candidatePackages.add(pkg);
            	}
            }
        }
        
        // A single candidate is taken directly; otherwise one is drawn uniformly, so three
        // candidates each have a 1 in 3 chance.
        if (candidatePackages.size() > 0)
        {
            if (candidatePackages.size() == 1) {
            	selectedPackage = candidatePackages.get(0);
            } else {
            	selectedPackage = candidatePackages.get(new Random().nextInt(candidatePackages.size()));
            }
        }
	}
}
