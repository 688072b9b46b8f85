package com.drasara.bean;

import java.util.ArrayList;

public final class FolderSummary {
    public final long id;
    public final String title;
    public final int count, position;
    public ArrayList<Song> items;

    public FolderSummary() {
        id = -1;
        title = "";
        position = -1;
        count = -1;
    }

    public FolderSummary(long id, String title, int count, int position) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.position = position;
    }
}
