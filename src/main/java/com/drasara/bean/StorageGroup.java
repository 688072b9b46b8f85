package com.drasara.bean;

import android.text.TextUtils;

import java.util.ArrayList;

public final class StorageGroup {
    public ArrayList<FileItem2> items;
    public String path, name;

    public StorageGroup(String name, String path) {
        items = new ArrayList<FileItem2>();
        this.name = TextUtils.isEmpty(name) ? "[SD]" : name;
        this.path = TextUtils.isEmpty(path) ? "" : path;
    }
}
