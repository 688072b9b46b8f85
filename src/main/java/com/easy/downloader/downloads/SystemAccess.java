package com.easy.downloader.downloads;

/**
 * The clock the downloader stamps its rows with.
 */
public interface SystemAccess {

	long currentTimeMillis();
}
