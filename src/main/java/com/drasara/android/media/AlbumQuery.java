/*
 * Reads every album from the MediaStore album table and runs a second query through AlbumSongQuery
 * to attach each album's songs. The column indexes read in queryAlbums follow the projection order
 * in queryAlbumCursor, so the two must change together. The cursor is closed once it has been
 * read. A missing context or an empty result gives an empty list.
 */
package com.drasara.android.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.drasara.bean.FolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * AlbumQuery
 *
 */
public final class AlbumQuery {

    /**
     * Query albums by sort order (0 ascending, 1 descending), return empty list if no result
     */
    public static List<FolderItem> queryAlbums(Context or_context, int sortType) {
    	String sortOrder = null;
    	// Any sortType other than 0 or 1 leaves sortOrder null, which queryAlbumCursor replaces
    	// with the ascending "album" order.
    	if (sortType == 0) {
    		sortOrder = "album";
    	} else if (sortType == 1) {
    		sortOrder = "album DESC ";
    	}
    	
    	//query albums first
    	Cursor c = queryAlbumCursor(or_context, sortOrder);
    	ArrayList<FolderItem> albums = new ArrayList<FolderItem>();
    	long albumId;
    	FolderItem album;
    	if (c != null && c.moveToFirst()) {
    		do {
    			albumId = c.getLong(0);		    			
    			album = new FolderItem(albumId,
    					c.getString(1) /*album*/,
    					c.getString(2) /*artist*/, 
    					c.getLong(3) /*artist id*/, 
    					c.getInt(4) /*number of songs*/,
    					c.getInt(5) /*first year*/
    			);
    			
    			//Query children for loading up song names
    			album.songs = AlbumSongQuery.querySongsByAlbum(or_context, albumId);
    			albums.add(album);
    		} while(c != null && c.moveToNext());
    	}
    	if (c != null) {
    		c.close();
    	}
		return albums;
    }

    /**
     * Query database by sort order, return null without a context
     */
    private static Cursor queryAlbumCursor(Context or_context, String order) {
        Cursor c = null;
        if (or_context != null) {
        	String sortOrder = order;
            if (TextUtils.isEmpty(sortOrder)) {
            	sortOrder = "album";
            }
            
            // The projection order fixes the column indexes 0 to 5 that queryAlbums reads.
            c = or_context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[] {"_id", "album", "artist", "artist_id", "numsongs", "minyear"},
                    null, null, sortOrder);
        }

        return c;
    }
}
