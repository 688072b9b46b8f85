package com.easy.downloader.storage;

/**
 * DownloadStorage under the name that SharingListFragment calls: DownloadDirs.getDirectory is DownloadStorage.getDirectory.
 */
public final class DownloadDirs extends DownloadStorage {
}
