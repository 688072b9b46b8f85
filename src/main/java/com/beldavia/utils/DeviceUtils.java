package com.beldavia.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public final class DeviceUtils {
  
  public static boolean adIdFetched;
  
  public static String cachedShareId;
   public static String getShareId(Context context) {
    if (TextUtils.isEmpty(cachedShareId)) {
      String android_id = "";
      String serialNumber = "";
      
      context.getSystemService(Context.TELEPHONY_SERVICE);
      android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
      
        UUID deviceUuid = new UUID(
              android_id.hashCode(),
              ((long)serialNumber.hashCode() << 32) | serialNumber.hashCode());

        cachedShareId = "share-" + deviceUuid.toString();
    }
    return cachedShareId;    
  }
    
  public static String getAndroidId(Context context){
    try{
      return Settings.Secure.getString(context.getContentResolver(),
               Settings.Secure.ANDROID_ID);
    }  catch(Exception e){
      return "no";
    }
  }	

  public static String getLocalIpAddress(Context context) {
		if (context == null) {
			return null;
		}
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo != null) {
			int ip = wifiInfo.getIpAddress();

			String ipString = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "."
					+ (ip >> 24 & 0xff);

			if (ipString.equals("0.0.0.0")) {
				ipString = getHotspotAddress();
			}
			return ipString;
		} else {
			return null;
		}
	}
  
  public static void openApkInstaller(Context context, String apkFullPath) {
    try {
      android.content.Intent intent = new Intent();
      intent.setAction(android.content.Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(apkFullPath)), "application/vnd.android.package-archive");
      context.startActivity(intent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String pingHost(String pingURL) {
    String result = "";
    try {
      String command = "/system/bin/ping -c 1 " + pingURL;
      Process process = Runtime.getRuntime().exec(command);
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      char[] chars = new char[4096];
      StringBuffer output = new StringBuffer();
      while (true) {
        int count = reader.read(chars);
        if (count <= 0) {
          break;
        }
        output.append(chars, 0, count);
      }
      reader.close();
      result = output.toString();
    } catch (IOException e) {
      e.printStackTrace();
      result = "";
    }
    return result;
  }
  
  @SuppressLint("DefaultLocale") 
  public static String getLocale(Context context) {
    Locale currentLocale;
    try {
      ContentResolver cr = context.getContentResolver();
      Configuration config = new Configuration();
      Settings.System.getConfiguration(cr, config);
      if (config.locale != null) {
        currentLocale = config.locale;
      } else {
        currentLocale = Locale.getDefault();
      }
    } catch (Exception e) {
      currentLocale = Locale.getDefault();
    }

    if (currentLocale == null)
      return "en";
    if (TextUtils.isEmpty(currentLocale.getLanguage()))
      return "en";
    StringBuilder result = new StringBuilder();
    result.append(currentLocale.getLanguage().toLowerCase());
    if (!TextUtils.isEmpty(currentLocale.getCountry()))
      result.append("-").append(currentLocale.getCountry().toLowerCase());
    return result.toString();
  }
  
  public static String getScreenSize(Context context) {
   try {
      StringBuilder size = new StringBuilder();
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);    
      size.append(metrics.widthPixels).append("*").append(metrics.heightPixels);
      return size.toString();
    } catch (Exception e) {
      return "";
    }
  }
  
  public static String getGoogleAdId(Context context) {
    if (hasGooglePlayServices(context)) {
      return PrefsHelper.getInstance(context).prefs.getString("GOOGLE_AD_ID", "null");
    } else {
      return "null";
    }
  }
  
  public interface AdIdCallback {
    void onDone();
  }
  
  public static void fetchAdvertisingId(final Context appContext, final AdIdCallback callback) {
    if (adIdFetched) {
        if (callback != null) {
            callback.onDone();
        }
        return;
    }
    new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                if (adIdInfo != null && adIdInfo != null) {
                    String adId = adIdInfo.getId();

                    // Check if user has enabled Limit Ad Tracking.
                    boolean isLAT = adIdInfo.isLimitAdTrackingEnabled();
                    PrefsHelper.getInstance(appContext).saveAdId(adId, isLAT);
                 }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                  AdIdProvider.AdIdInfo adIdInfo = AdIdProvider.getAdIdInfo(appContext);
                    String adId = adIdInfo.id;

                    // Check if user has enabled Limit Ad Tracking.
                    boolean isLAT = adIdInfo.limitEnabled;
                    PrefsHelper.getInstance(appContext).saveAdId(adId, isLAT);                            
                } catch (Exception ex) {
                }
            }
                adIdFetched = true;
            if (callback != null) {
              callback.onDone();
            }
        }
    }).start();
  } 

   private static boolean hasGooglePlayServices(Context context) {
    PackageManager pm = context.getPackageManager();
    boolean app_installed = false;
    try {
      if (pm.getPackageInfo("com.google.android.gms", 0) != null) {
        app_installed = true;
      }
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }
  
  public static Set<String> getInstalledLauncherPackages(Context context) {
    Set<String> packages = new HashSet<String>();
    try {
      PackageManager pm = context.getPackageManager();
      if (null == pm) {
        return null;
      }
      Intent intent = new Intent(Intent.ACTION_MAIN, null);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      List<ResolveInfo> packagesList = pm.queryIntentActivities(intent, 0);
      if (packagesList == null || packagesList.size() == 0)
        return null;
      for (ResolveInfo lInfo : packagesList) {
        if (lInfo == null ||
          lInfo.activityInfo == null ||
          lInfo.activityInfo.applicationInfo == null)
          continue;
        String packageName = lInfo.activityInfo.applicationInfo.packageName;
        if (packageName != null && pm.getLaunchIntentForPackage(packageName) != null) {
          packages.add(packageName);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return packages;
  }
    
	public static void openMarket(Context context, String packageName) {
		String marketUri = "market://details?id=" + packageName;
		try {
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(marketUri));
			intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
			intent.setFlags(268435456);
			context.startActivity(intent);
			return;
		} catch (Exception e) {
			String fallbackUri = "market://details?id=" + packageName;
			try {
				Intent fallbackIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(fallbackUri));
				fallbackIntent.setFlags(268435456);
				context.startActivity(fallbackIntent);
				return;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
  
  public static int getVersionCode(Context context) {
    int versionCode = 0;
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * The hotspot gateway's address, where the transfer's FileServer binds when Wi-Fi has no address
   * and where the receiver calls it. The system property "transfer.host" sets it (127.0.0.1 for
   * tests and runs on one machine); unset, it is 192.168.43.1.
   */
  public static String getHotspotAddress() {
    return System.getProperty("transfer.host", "192.168.43.1");
  }
}
