/*
 * Queries the PackageManager and InputMethodManager for package names: non-system apps with
 * boot-completed receivers, app labels, installed input methods and home launchers. Each helper
 * builds a fresh collection per call and keeps no state between calls.
 */
package com.drasara.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PackageUtils {

    public static HashSet<String> getThirdPartyBootReceivers(Context context) {
        // A HashSet, so a package with several boot receivers appears once.
        HashSet<String> packageNames = new HashSet<>();
        PackageManager pm = context.getPackageManager();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> bootReceivers = pm.queryBroadcastReceivers(boot, 0);
        for (ResolveInfo resolveInfo : bootReceivers) {
            String packageName = resolveInfo.activityInfo.packageName;

            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            // Skip system apps.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            packageNames.add(packageName);
        }

        return packageNames;
    }

    public static String getAppLabel(Context context, String packageName) {
        if (context == null) {
            return null;
        }

        String label = null;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getPackageInfo(packageName, 0).applicationInfo;
            // Returns null for a null context, an unknown package, any exception including a label
            // that is not a String, or an out-of-memory error.
            label = (String) pm.getApplicationLabel(info);
        } catch (OutOfMemoryError outOfMem) {

        } catch (Exception e) {

        }

        return label;
    }

    public static List<String> getInputMethodPackages(Context context) {
        List<String> names = new ArrayList<>();
        // Uses the application context for the service; the list keeps one entry per input method,
        // so a package offering several appears more than once.
        InputMethodManager manager = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> infos = manager.getInputMethodList();
        for (InputMethodInfo info : infos) {
            names.add(info.getPackageName());
        }

        return names;
    }

    public static List<String> getHomeLauncherPackages(Context context) {
        List<String> names = new ArrayList<>();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        // Every activity that resolves the home intent is listed, so a package offering several
        // appears more than once.
        List<ResolveInfo> infos = pm.queryIntentActivities(home, 0);
        for (ResolveInfo info : infos) {
            names.add(info.activityInfo.packageName);
        }

        return names;
    }

}
