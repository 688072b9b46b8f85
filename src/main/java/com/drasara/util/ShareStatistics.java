/*
 * Sends one analytics event that sums up a share: the caller's type code, the total item count and
 * a count per item type, all as strings, logged through AnalyticsTracker under "sharedetails".
 */
package com.drasara.util;

import android.content.Context;

import com.drasara.bean.FileItem;
import com.beldavia.utils.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

public final class ShareStatistics {

	public static void reportShareDetails(final Context context,
	                                      final int type,
	                                      final List<FileItem> shareList) {
		// A null or empty list sends no event.
		if (shareList != null && shareList.size() != 0) {
			final int totalNum = shareList.size();
			int musicNum = 0;
			int videoNum = 0;
			int photoNum = 0;
			int appNum = 0;
			int fileNum = 0;

			for (final FileItem item : shareList) {
				// Type codes 0 to 4 map to file, app, photo, music and video. Any other code shows
				// up only in total_nums, so the per-type counts can add up to less than the total.
				switch (item.type) {
					case 0:
						++fileNum;
						break;
					case 1:
						++appNum;
						break;
					case 2:
						++photoNum;
						break;
					case 3:
						++musicNum;
						break;
					case 4:
						++videoNum;
						break;
					default:
						break;
				}
			}

			final HashMap<String, String> eventMap = new HashMap<String, String>();
			eventMap.put("type", String.valueOf(type));
			eventMap.put("app_nums", String.valueOf(appNum));
			eventMap.put("photo_nums", String.valueOf(photoNum));
			eventMap.put("video_nums", String.valueOf(videoNum));
			eventMap.put("music_nums", String.valueOf(musicNum));
			eventMap.put("file_nums", String.valueOf(fileNum));
			eventMap.put("total_nums", String.valueOf(totalNum));

			AnalyticsTracker.getInstance(context).logEvent("sharedetails", eventMap);
		}
	}
}
