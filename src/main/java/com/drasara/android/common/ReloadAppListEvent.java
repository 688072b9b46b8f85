package com.drasara.android.common;

/**
 * Never posted; its subscriber, the backup screen, reloads its app list.
 */
public final class ReloadAppListEvent  {
}
