/*
 * A worker thread that walks a list of names under baseDir and decodes each file with an image
 * extension into a thumbnail. It stores each thumbnail in a static cache keyed by file path and
 * posts the bitmap to a handler for the caller. Cancellation is checked before each file, and
 * files with other extensions are skipped without any message.
 */
package com.drasara.common.browse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ThumbnailLoader extends Thread {
    /**
     * Static, so the cache is shared by every loader instance. It holds strong references keyed by
     * full path, and nothing in this class removes entries.
     */
    private static HashMap<String, Bitmap> thumbnailCache = new HashMap<String, Bitmap>();
    /**
     * Read once per file, and a cancelled run resets the flag and drops its path list before
     * returning.
     */
    boolean cancelled;
    private int thumbWidth, thumbHeight;
    private String baseDir;
    private ArrayList<String> paths;
    private Handler handler;
    private SoftReference<Bitmap> bitmapRef;

    @Override
    public final void run() {
        int numFiles = paths.size();
        for (int i = 0; i < numFiles; i++) {
            if (cancelled) {
                cancelled = false;
                paths = null;
                return;
            }
            File file = new File(baseDir + "/" + paths.get(i));
            String filename = file.getName();
            // A name with no dot makes the whole name the extension, so it matches only if the
            // name itself is one of the image types.
            String extension = filename.substring(filename.lastIndexOf(".") + 1);
            if (extension.equalsIgnoreCase("png")
                    || extension.equalsIgnoreCase("jpg")
                    || extension.equalsIgnoreCase("jpeg")
                    || extension.equalsIgnoreCase("gif")
                    || extension.equalsIgnoreCase("tiff")
                    || extension.equalsIgnoreCase("tif")) {
                // The size is in whole KiB by integer division; for example, 1500 bytes gives 1.
                long filesize = file.length() / 1024;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // BitmapFactory writes each decoded image's size into outWidth and outHeight, so
                // these values are replaced by the decode calls below.
                options.outWidth = thumbWidth;
                options.outHeight = thumbHeight;

                // Files over 1000 KiB decode at 1/32 of each dimension, and both large-file
                // branches set the same options. Smaller files decode at a whole fraction
                // of their size that still covers thumbWidth × thumbHeight, and are then scaled to it.
                if (filesize > 1000 && filesize < 5000) {
                    options.inSampleSize = 32;
                    options.inPurgeable = true;
                    bitmapRef =
                            new SoftReference<Bitmap>(BitmapFactory.decodeFile(file.getPath(), options));
                } else if (filesize >= 5000) {
                    options.inSampleSize = 32;
                    options.inPurgeable = true;
                    bitmapRef =
                            new SoftReference<Bitmap>(BitmapFactory.decodeFile(file.getPath(), options));
                } else if (filesize <= 1000) {
                    options.inPurgeable = true;
                    // This first pass reads only the image dimensions, without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    // For a 1600×1200 image and 100×100 thumbnails this gives min(16, 12) = 12. An
                    // image smaller than the thumbnail gives 0, which is clamped to 1.
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth / thumbWidth, options.outHeight / thumbHeight));
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    bitmapRef =
                            new SoftReference<Bitmap>(
                                    Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false));
                }
                final Bitmap thumbnail = bitmapRef.get();
                thumbnailCache.put(file.getPath(), thumbnail);
                // The message carries the bitmap decoded for this file.
                handler.post(
                        new Runnable() {
                            @Override
                            public final void run() {
                                Message msg = handler.obtainMessage();
                                msg.obj = thumbnail;
                                msg.sendToTarget();
                            }
                        });
            }
        }
    }
}
