package com.easy.downloader.storage;

import com.easy.downloader.settings.DownloadPreferences;

import java.io.File;

/**
 * The folders under the download directory (DownloadPreferences), one per file category.
 */
public class DownloadStorage {

	/**
	 * The folder named folder under the download directory, created if absent.
	 */
	public static File getDirectory(String folder) {
		File directory = new File(DownloadPreferences.getInstance().getDownloadDirectory(), folder);
		directory.mkdirs();
		return directory;
	}
}
