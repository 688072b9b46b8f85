package com.drasara.bean;

import java.util.ArrayList;

public final class FolderItem {
    public final long modified;
    public final String path, name;
    public final long id;
    public final int type, depth;
    public ArrayList<Song> children;

    public FolderItem() {
        modified = -1;
        path = "";
        name = "";
        id = -1;
        type = -1;
        depth = -1;
    }

    public FolderItem(long modified, String path, String name,
            long id, int type, int depth) {
        this.modified = modified;
        this.path = path;
        this.name = name;
        this.id = id;
        this.type = type;
        this.depth = depth;
    }
}
