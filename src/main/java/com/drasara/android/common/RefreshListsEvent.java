package com.drasara.android.common;

/**
 * Never posted; like ReloadListsEvent, it reloads the picker's app list and the file list.
 */
public final class RefreshListsEvent  {
}
