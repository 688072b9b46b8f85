/*
 * Finds which non-system apps are running, how much memory they use, and how full system RAM is.
 * Processes are read from ActivityManager; when that list holds at most one entry, running
 * services are scanned instead. Both paths drop the caller's own package and the ExcludedPackages
 * set. getTotalMemoryUsage sums the per-process map, and getMemoryUsagePercent compares available
 * memory with MemTotal from /proc/meminfo.
 */
package com.drasara.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class RunningAppUtils {

	/**
	 * Maps names to PSS in bytes. The service path keys by package name and the process path by
	 * process name, so a process hosting several packages, or a package with several services,
	 * ends up as one entry and is summed once by getTotalMemoryUsage.
	 */
	private static HashMap<String, Long> getProcessMemoryUsage(Context cxt) {
		HashMap<String, Long> ret = new HashMap<String, Long>();
		if (cxt == null) {
			return ret;
		}

		HashSet<String> excludedPackages = ExcludedPackages.getExcludedPackages(cxt);
		ActivityManager actvityManager = (ActivityManager) cxt.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningAppProcessInfo> procInfoList = actvityManager.getRunningAppProcesses();
		PackageManager packageManager = cxt.getPackageManager();
		// A process list that is null or has only one entry is treated as incomplete, and running
		// services are scanned instead.
		if (procInfoList == null ||
				procInfoList.size() <= 1) {
			List<RunningServiceInfo> serviceInfoList = actvityManager.getRunningServices(Integer.MAX_VALUE);
			for (RunningServiceInfo serviceInfo : serviceInfoList) {
				String pkgName = serviceInfo.service.getPackageName();
				if (!pkgName.equals(cxt.getPackageName())
						&& !excludedPackages.contains(pkgName)
						) {
					try {
						PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
						// The masked value is either 0 or FLAG_SYSTEM, so "<= 0" keeps only apps
						// without the system flag.
						if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
							// getTotalPss is in kilobytes and is scaled to bytes, e.g. 51200 kB
							// becomes 52,428,800; a zero reading is not stored.
							int procMemUsage = actvityManager.getProcessMemoryInfo(new int[]{serviceInfo.pid})[0].getTotalPss();
							if (procMemUsage != 0) {
								ret.put(pkgName, (long) (procMemUsage * 1024));
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
					}

				}
			}
			return ret;
		}

		for (RunningAppProcessInfo proc : procInfoList) {
			String pkgList[] = proc.pkgList;
			// Larger importance values mean less important, so this admits the foreground process
			// and every process ranked below it.
			if (proc.importance >= RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (int pkgIdx = 0; pkgIdx < pkgList.length; ++pkgIdx) {

					if (pkgList[pkgIdx].equals(cxt.getPackageName())
							|| excludedPackages.contains(pkgList[pkgIdx])
							) {//filter our own application and some system launcher application
						continue;
					}

					PackageInfo pkgInfo = null;
					try {
						pkgInfo = packageManager.getPackageInfo(pkgList[pkgIdx], 0);
						if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
							int procMemUsage = actvityManager.getProcessMemoryInfo(new int[]{proc.pid})[0].getTotalPss();
							if (procMemUsage != 0) {
								ret.put(proc.processName, (long) (procMemUsage * 1024));
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Returns running package names other than the caller's and the excluded set.
	 * isIgnoreSystemApp applies only on the process path; the service fallback drops system apps
	 * whatever the flag says. Packages that PackageManager cannot resolve are skipped.
	 */
	public static HashSet<String> getUserRunningPackages(Context cxt, boolean isIgnoreSystemApp) {

		HashSet<String> excludedPackages = ExcludedPackages.getExcludedPackages(cxt);
		HashSet<String> userRunningPackageList = new HashSet<String>();

		if (cxt == null) {
			return userRunningPackageList;
		}

		ActivityManager actvityManager = (ActivityManager) cxt.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = cxt.getPackageManager();
		List<RunningAppProcessInfo> procInfoList = actvityManager.getRunningAppProcesses();
		// Same test as in getProcessMemoryUsage with the branches swapped: more than one process
		// entry means the process list is used.
		if (procInfoList != null && procInfoList.size() > 1) {
			for (RunningAppProcessInfo proc : procInfoList) {
				String pkgList[] = proc.pkgList;
				if (proc.importance >= RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (int pkgIdx = 0; pkgIdx < pkgList.length; ++pkgIdx) {

						if (pkgList[pkgIdx].equals(cxt.getPackageName())
								|| excludedPackages.contains(pkgList[pkgIdx])
								) {//filter our own application and some system launcher application
							continue;
						}

						try {
							PackageInfo pkgInfo = packageManager.getPackageInfo(pkgList[pkgIdx], 0);
							if (isIgnoreSystemApp && ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
								continue;
							}
							userRunningPackageList.add(pkgList[pkgIdx]);
						} catch (PackageManager.NameNotFoundException e) {
						}
					}
				}
			}
		} else {
			List<RunningServiceInfo> serviceInfoList = actvityManager.getRunningServices(Integer.MAX_VALUE);
			for (RunningServiceInfo serviceInfo : serviceInfoList) {
				String pkgName = serviceInfo.service.getPackageName();
				if (!pkgName.equals(cxt.getPackageName())
						&& !excludedPackages.contains(pkgName)
						) {
					try {
						PackageInfo pkgInfo = packageManager.getPackageInfo(pkgName, 0);
						if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
							userRunningPackageList.add(pkgName);
						}
					} catch (PackageManager.NameNotFoundException e) {
					}
				}
			}
		}

		return userRunningPackageList;
	}


	/**
	 * Lists all running packages, system apps included, with non-system apps first. Each
	 * non-system app is inserted at index 0, so they appear in reverse iteration order of the set;
	 * system apps are appended after them in iteration order.
	 */
	public static List<String> getRunningAppList(Context cxt) {
		PackageManager packageManager = cxt.getPackageManager();
		HashSet<String> runningAppSet = getUserRunningPackages(cxt, false);

		List<String> runningAppList = new ArrayList<String>(runningAppSet.size());

		for (String runningApp : runningAppSet) {
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(runningApp, 0);
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
					runningAppList.add(runningApp);
				} else {
					runningAppList.add(0, runningApp);
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

		return runningAppList;
	}

	public static long getTotalMemoryUsage(Context cxt) {
		long totalMemoryUsage = 0;
		HashMap<String, Long> memMap = getProcessMemoryUsage(cxt);

		for (String key : memMap.keySet()) {
			totalMemoryUsage += memMap.get(key);
		}

		return totalMemoryUsage;
	}

	/**
	 * Percent of RAM in use, (total - available) * 100 / total, truncated: 4,000,000,000 total and
	 * 1,000,000,000 available give 75. A null context leaves available at 0 and so reports 100; a
	 * total of 0 reports 0.
	 */
	public static int getMemoryUsagePercent(Context cxt) {
		long freeRam = 0;
		long totalRam = 0;

		totalRam = getTotalSystemMemory();

		if (cxt != null) {
			ActivityManager am = (ActivityManager) cxt.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				MemoryInfo memoryInfo = new MemoryInfo();
				am.getMemoryInfo(memoryInfo);
				freeRam = memoryInfo.availMem;
			}
		}

		return totalRam == 0 ? 0 : Float.valueOf((totalRam - freeRam) * 100.0F / totalRam).intValue();
	}

	/**
	 * Expects MemTotal on the first line of /proc/meminfo, e.g. "MemTotal: 3951232 kB". Stripping
	 * every non-digit leaves the kilobyte figure, which is then scaled to bytes. An IOException
	 * returns 0.
	 */
	private static long getTotalSystemMemory() {
		long totalSystemMemory = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);

			String load = reader.readLine();
			load = load.substring(load.indexOf("MemTotal:"));
			reader.close();

			load = load.replaceAll("\\D+", "");

			totalSystemMemory = Long.parseLong(load);
			totalSystemMemory *= 1024;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return totalSystemMemory;
	}

}
