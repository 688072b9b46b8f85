package com.drasara.android.ads;

import android.content.Context;
import android.preference.PreferenceManager;

/** The install referrer as kept in the default preferences (INSTALL_REFERRER_BACKUP). */
public final class ReferrerReporter {

    /** The kept referrer, null when none was kept. */
    public static String getInstallReferrerBackup(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("INSTALL_REFERRER_BACKUP", null);
    }
}
