// Plain stand-in for the fw module's install referrer (com.fw.basemodules.referrer, not rebuilt): hands on to the
// app's kept referrer.
package com.fw.basemodules.referrer;

import android.content.Context;

import com.drasara.android.ads.ReferrerReporter;

public final class ReferrerHelper {
    public static String getReferrer(Context context) {
        return ReferrerReporter.getInstallReferrerBackup(context);
    }
}
