package com.drasara.android.ads;

import android.content.Context;

import com.beldavia.utils.HttpUtils;

/** The per-app folder config (app/folders): the reply's body as the server sends it, encrypted; null without one. */
public final class FolderListLoader {

    public FolderListLoader(Context context) {
    }

    public Object load() {
        return HttpUtils.fetch("http://api.filehub.example/app/folders");
    }
}
