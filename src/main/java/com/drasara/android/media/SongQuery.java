/*
 * Queries music rows from MediaStore, turns them into Song objects and can also group them by
 * folder. querySongs builds a filtered, sorted query and passes the cursor to readSongs. readSongs
 * reads each row by the column positions fixed in PROJECTION, closes the cursor and, when it is
 * given a group list, fills it through FolderGrouper. The same order string sets both the SQL
 * order and the folder sort, which recognises only "title ASC" and "title DESC".
 */
package com.drasara.android.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.drasara.bean.Song;
import com.drasara.bean.StorageGroup;

import java.util.ArrayList;

/**
 * AudioQuery
 * 
 */
public final class SongQuery {

    private static final long[] NO_IDS = new long[0];

    /**
     * The index beside each column is the position readSongs reads; reordering this array changes
     * which value each Song field receives.
     */
    public static final String[] PROJECTION = new String[] {
        /*0*/ AudioColumns._ID, /*1*/ AudioColumns.TITLE,  /*2*/ AudioColumns.ARTIST,
        /*3*/ AudioColumns.ALBUM, /*4*/ AudioColumns.DURATION, /*5*/ AudioColumns.TRACK,
        /*6*/ AudioColumns.ARTIST_ID, /*7*/ AudioColumns.ALBUM_ID, /*8*/ AudioColumns.DATA,
        /*9*/ AudioColumns.SIZE, /*10*/ MediaColumns.DISPLAY_NAME, 
    };
    
    public static Pair<ArrayList<Song>,ArrayList<StorageGroup>> querySongs(
    		Context or_context, final String or_sort_order) {
		ArrayList<StorageGroup> groups = new ArrayList<StorageGroup>();
		Cursor c = null;
		if (or_context != null) {
			String order = TextUtils.isEmpty(
					or_sort_order) ? AudioColumns.TITLE
					: or_sort_order;
			// Keeps only music rows with a non-empty title and a non-zero duration, and excludes
			// the application/ogg type.
			String where = "is_music=1 AND title != '' AND mime_type <> 'application/ogg' AND duration <> 0";
	        c = or_context.getContentResolver().query(
	        		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
	        		PROJECTION, 
	        		where, 
	        		null, 
	        		order);
		}
		
		// Read all files and group them by folder
		ArrayList<Song> files = readSongs(or_sort_order, c, groups);
		
		return new Pair<ArrayList<Song>, ArrayList<StorageGroup>>(files, groups);
    }

	/**
	 * Reads songs from the cursor and closes it; adds the folder groups to or_groups if given
	 */
	public static ArrayList<Song> readSongs(final String order,
			Cursor c, ArrayList<StorageGroup> or_groups) {

		ArrayList<Song> files = new ArrayList<Song>();
		if (c != null) {
			if (c.moveToFirst()) {
				do {		
							files.add(new Song(
								c.getLong(/*0*/0)
								, c.getLong(/*7*/7)
								, c.getInt(/*6*/6)
								, c.getString(/*1*/1)
								, c.getString(/*2*/2)
								, c.getString(/*3*/3)
								, c.getInt(/*4*/4)
								, c.getInt(/*5*/5)
								, c.getString(/*8*/8)
								, c.getLong(/*9*/9)
								, c.getString(/*10*/10)
							));
				} while (c.moveToNext());
			}
		}

		if (c != null) {
			c.close();
		}
		
		if (or_groups != null) {
			// Group found files by folder
			ArrayList<StorageGroup> folders = FolderGrouper.groupByFolder(order, files);
			if (folders != null && folders.size() > 0) {
				or_groups.addAll(folders);
			}
		}
		
		return files;
	}
}
