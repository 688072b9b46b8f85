/*
 * Mutable holder for a device's name, icon index, file and folder counts and state; the counts and
 * state start at zero.
 */
package com.drasara.bean;

public final class AppInfo {
    public String name;
    public int iconIndex, fileCount, folderCount, state;

    public AppInfo() {
        fileCount = 0;
        folderCount = 0;
        state = 0;
    }
}
