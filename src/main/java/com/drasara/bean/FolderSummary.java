/*
 * Immutable folder summary with id, name and album and track counts, plus a mutable song list.
 */
package com.drasara.bean;

import java.util.ArrayList;

public final class FolderSummary {
    public final long id;
    public final String name;
    public final int albumCount, trackCount;
    public ArrayList<Song> songs;

    /**
     * Placeholder instance with -1 for the id and counts and an empty name; songs stays null.
     */
    public FolderSummary() {
        id = -1;
        name = "";
        trackCount = -1;
        albumCount = -1;
    }

    public FolderSummary(long id, String name, int albumCount, int trackCount) {
        this.id = id;
        this.name = name;
        this.albumCount = albumCount;
        this.trackCount = trackCount;
    }
}
