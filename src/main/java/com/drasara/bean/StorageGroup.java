/*
 * Groups songs under a storage location. An empty name becomes "[SD]" and an empty path becomes an
 * empty string, so neither field starts null.
 */
package com.drasara.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public final class StorageGroup {
    public ArrayList<Song> items;
    public String path, name;

    public StorageGroup(String name, String path) {
        items = new ArrayList<Song>();
        this.name = TextUtils.isEmpty(name) ? "[SD]" : name;
        this.path = TextUtils.isEmpty(path) ? "" : path;
    }
}
