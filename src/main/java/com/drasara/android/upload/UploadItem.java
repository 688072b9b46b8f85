/*
 * Describes one upload task by its id, name, size, URL, local path, status and a version that
 * starts at 2; two items are equal exactly when their taskIds match.
 */
package com.drasara.android.upload;

public final class UploadItem {
    public int taskId;
    public String name;
    public long size;
    public String url;
    public String path;
    public int status;

    public int version = 2;

    @Override
    public final boolean equals(Object other) {
        // Only taskId is compared, and hashCode returns it directly, so items with the same id
        // collide in sets and maps even when every other field differs.
        return other instanceof UploadItem ? taskId == ((UploadItem) other).taskId : super.equals(other);
    }

    @Override
    public final int hashCode() {
        return taskId;
    }

}
