/*
 * Drives a backup run one app at a time. Each BackupAppTask reports to a CopyListener built for
 * its index in the shared list. The listener updates the activity's counters and posts progress
 * message 4. When its task finishes, it either starts the task for the next item or, after the
 * last item, posts completion message 5.
 */
package com.drasara.android.activity;

import com.drasara.bean.FileItem;
import com.drasara.util.BackupAppTask;

import java.io.File;
import java.util.List;

class CopyListener implements BackupAppTask.BackupListener {
    final BackupActivity activity;
    final int index;
    final List list;
    final FileItem item;

    CopyListener(BackupActivity activity, int i, List list, FileItem item) {
        this.activity = activity;
        this.index = i;
        this.list = list;
        this.item = item;
    }

    @Override
    public final void onStart() {
        // Stored 1-based for display, so index 0 shows as 1 of totalCount.
        activity.currentIndex = this.index + 1;
        activity.currentAppName = ((FileItem) this.list
                .get(this.index)).name;
    }

    @Override
    public final void onFinished(int result, File outFile) {
        // Only RESULT_EXISTING counts as a success, and the item's path is then pointed at the
        // output file.
        if (result == BackupAppTask.RESULT_EXISTING) {
            item.path = outFile.getAbsolutePath();
            activity.successCount = activity.successCount + 1;
        }
        // A confirmed cancel cancels the running task; the chain then starts no further copy.
        boolean cancelled = activity.copyTask != null && activity.copyTask.isCancelled();
        activity.copyTask = null;
        int nextIndex = index + 1;
        FileItem nextItem = nextIndex < list
                .size() ? (FileItem) list
                .get(nextIndex) : null;
        if (nextItem != null
                && nextItem.type == 1 && !cancelled) {
            activity.copyTask = new BackupAppTask(
                    activity, nextItem.path,
                    nextItem.name, nextItem.version, new CopyListener(
                    activity, nextIndex, list,
                    nextItem));
            activity.copyTask.execute(
                    new Void[0]);
        }
        // After the last item, for example index 4 in a list of 5, nextIndex is 5 and completion
        // is posted. A cancel stops the chain earlier; showCancelDialog then posts message 5
        // itself.
        if (nextIndex == list
                .size()) {
            activity.uiHandler.sendMessage(activity.uiHandler
                    .obtainMessage(5));
        }
    }

    @Override
    public final void onProgress(long progress) {
        // Each call adds its value to doneSize, so progress is treated as an increment. For
        // example, reports of 1000 and 2500 give 3500.
        activity.doneSize = activity.doneSize
                + progress;
        activity.uiHandler.sendMessage(activity.uiHandler
                .obtainMessage(4));
    }
}
