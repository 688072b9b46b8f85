package com.drasara.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file, app or shared link as the pickers select it, the share sheet hands it on and the
 * transfer screens list it. type: 0 file, 1 app, 2 image, 3 audio, 4 video, 103 shared link.
 * state: 1 done, 2 failed.
 */
public final class FileItem implements Parcelable {
    public String name, title, fileName, path, mimeType, md5, sha1, version, packageName,
            bucketName, hash, key, downloadUrl, description, sharedBy;
    public long size, currentSize, totalSize, rowId, shareId, date, lastModified, dateAdded,
            albumId, mediaId;
    public int type, state, bucketId;
    public boolean cancelled, uploaded;

    public FileItem() {
    }

    private FileItem(Parcel in) {
        String[] texts = in.createStringArray();
        long[] numbers = in.createLongArray();
        int[] codes = in.createIntArray();
        boolean[] flags = in.createBooleanArray();
        name = texts[0];
        title = texts[1];
        fileName = texts[2];
        path = texts[3];
        mimeType = texts[4];
        md5 = texts[5];
        sha1 = texts[6];
        version = texts[7];
        packageName = texts[8];
        bucketName = texts[9];
        hash = texts[10];
        key = texts[11];
        downloadUrl = texts[12];
        description = texts[13];
        sharedBy = texts[14];
        size = numbers[0];
        currentSize = numbers[1];
        totalSize = numbers[2];
        rowId = numbers[3];
        shareId = numbers[4];
        date = numbers[5];
        lastModified = numbers[6];
        dateAdded = numbers[7];
        albumId = numbers[8];
        mediaId = numbers[9];
        type = codes[0];
        state = codes[1];
        bucketId = codes[2];
        cancelled = flags[0];
        uploaded = flags[1];
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[]{name, title, fileName, path, mimeType, md5, sha1, version,
                packageName, bucketName, hash, key, downloadUrl, description, sharedBy});
        out.writeLongArray(new long[]{size, currentSize, totalSize, rowId, shareId, date,
                lastModified, dateAdded, albumId, mediaId});
        out.writeIntArray(new int[]{type, state, bucketId});
        out.writeBooleanArray(new boolean[]{cancelled, uploaded});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
