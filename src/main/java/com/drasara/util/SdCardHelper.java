package com.drasara.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class SdCardHelper {

	/** Roots of the removable storages beside the primary one, e.g. "/storage/1A2B-3C4D". */
	public static Set<String> getSdCardPaths(Context context) {
		Set<String> paths = new HashSet<String>();
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null) {
				String path = dirs[i].getAbsolutePath();
				int end = path.indexOf("/Android/data/");
				paths.add(end > 0 ? path.substring(0, end) : path);
			}
		}
		return paths;
	}
}
