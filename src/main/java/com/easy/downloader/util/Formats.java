package com.easy.downloader.util;

import com.drasara.util.ShareHelper;

/**
 * Texts for the downloads list. Sizes use the app's one formatter, ShareHelper.formatFileSize ("1.5KB").
 */
public final class Formats {

	public static final class FileSize {

		public static String format(long size) {
			return ShareHelper.formatFileSize(size);
		}
	}
}
