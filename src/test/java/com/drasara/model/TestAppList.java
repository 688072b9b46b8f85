package com.drasara.model;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * AppListManager is a process-wide singleton that keeps the application context. Robolectric gives each
 * test a new application in the same process, so a test that fills the app list starts from a new one.
 */
public final class TestAppList {
    public static AppListManager fresh(Context context) throws Exception {
        Field instance = AppListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AppListManager.getInstance(context);
    }
}
