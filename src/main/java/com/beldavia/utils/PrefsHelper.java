package com.beldavia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
  public SharedPreferences prefs;
  private static PrefsHelper instance;

  private static final String SHARED_PREFERENCES_NAME = "SHARED_PREFERENCES_HELPER";
  private static final String GOOGLE_IS_LIMIT_AD_TRACKING_ENABLED_KEY = "GOOGLE_IS_LIMIT_AD_TRACKING_ENABLED_KEY";
  private static final String GOOGLE_AD_ID_KEY = "GOOGLE_AD_ID";
  private static final String RECENT_FILES_SHOW_KEY = "RECENT_FILES_SHOW";
  
  public boolean isRecentFilesShown() {
    return prefs.getBoolean(RECENT_FILES_SHOW_KEY, true);
  }

  public static PrefsHelper getInstance(Context context) {
    if (instance == null) {
      instance = new PrefsHelper(context);
    }
    return instance;
  }

  private PrefsHelper(Context context) {
    prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  public void saveAdId(String adId, boolean isAdTrackingEnabled) {
    prefs.edit().putString(GOOGLE_AD_ID_KEY, adId).putBoolean(GOOGLE_IS_LIMIT_AD_TRACKING_ENABLED_KEY, isAdTrackingEnabled).apply();
  }

}
