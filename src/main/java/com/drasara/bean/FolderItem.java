/*
 * Immutable description of a song folder with its title, artist, artist id, song count and first
 * year, plus a mutable song list filled in later.
 */
package com.drasara.bean;

import java.util.ArrayList;

public final class FolderItem {
    public final long id;
    public final String title, artist;
    public final long artistId;
    public final int songCount, firstYear;
    public ArrayList<Song> songs;

    /**
     * The default instance uses -1 and empty strings as placeholders; songs stays null until it is
     * assigned.
     */
    public FolderItem() {
        id = -1;
        title = "";
        artist = "";
        artistId = -1;
        songCount = -1;
        firstYear = -1;
    }

    public FolderItem(long id, String title, String artist,
            long artistId, int songCount, int firstYear) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.artistId = artistId;
        this.songCount = songCount;
        this.firstYear = firstYear;
    }
}
