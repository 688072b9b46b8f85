/*
 * Lists the music tracks of one album by querying MediaStore media rows filtered on album_id and
 * ordered by track and then title. SongQuery.readSongs turns the cursor into Song objects and
 * closes it.
 */
package com.drasara.android.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.drasara.bean.Song;

import java.util.ArrayList;

/**
 * Queries the songs of an album.
 */
public final class AlbumSongQuery {
    private static final long[] NO_IDS = new long[0];

    /** 
     * Query database by album id, ordered by track and title
     */
    public static ArrayList<Song> querySongsByAlbum(Context context, long albumId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String where = "is_music=1 AND title != '' AND album_id=" + albumId;
        // Passing null groups skips folder grouping, so only the song list is built.
        return SongQuery.readSongs(null, resolver.query(uri, SongQuery.PROJECTION, where, null, "track, title"), null);
    }
}
