package com.drasara.android.ads;

import android.content.Context;

/** Tells the server that a user who came through an install referrer is active: stat/activeUser. */
public final class ActiveUserChecker {

    private ActiveUserChecker() {
    }

    /** userId may be null. */
    public static boolean checkActiveUser(Context context, String referrer, String userId) {
        return ReferrerReporter.send(context, "stat/activeUser", "referrer", referrer, "userid", userId);
    }
}
