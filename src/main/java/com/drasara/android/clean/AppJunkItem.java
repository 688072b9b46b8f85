package com.drasara.android.clean;

/** One entry the junk scan walks past: an app's package name or a thumbnails folder. */
public final class AppJunkItem {
    public String path;
}
