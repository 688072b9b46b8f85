package com.drasara.bean;

public final class Song {
    public final String title, artist, album, path, displayName;
    public final long id, size;
    public final long albumId, artistId;
    public final int duration, track;

    public Song() {
        id = -1;
        albumId = -1;
        artistId = -1;
        title = "";
        artist = "";
        album = "";
        duration = -1;
        track = -1;
        path = "";
        size = 0;
        displayName = "";
    }

    public Song(long id, long albumId, long artistId, String title,
            String artist, String album, int duration, int track, String path,
            long size, String displayName) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.track = track;
        this.path = path;
        this.size = size;
        this.displayName = displayName;
    }

}
