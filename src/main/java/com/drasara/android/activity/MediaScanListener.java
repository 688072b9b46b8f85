/*
 * Implements MediaScannerConnection's scan-completed callback and keeps a BaseTransferActivity
 * reference, but onScanCompleted does nothing with the path or URI.
 */
package com.drasara.android.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final BaseTransferActivity activity;

    MediaScanListener(BaseTransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScanCompleted(final String path, final Uri uri) {
    }
}
