package com.drasara.android.ads;

import android.content.Context;

/** Download stats: a shared link's file downloaded, an app's APK download started. */
public final class ShareStatReporter {

    private ShareStatReporter() {
    }

    /** A download of the share link shareId by userId ran from start to end (ms). */
    public static boolean reportDownloaded(Context context, String shareId, String userId, long start, long end) {
        return ReferrerReporter.send(context, "stat/shareDownload", "shareId", shareId,
                "userid", userId, "start", start, "end", end);
    }

    /** userId started downloading the app appId ("-1" when it has none). */
    public static boolean reportDownload(Context context, String appId, String userId) {
        return ReferrerReporter.send(context, "stat/appDownload", "id", appId, "userid", userId);
    }
}
