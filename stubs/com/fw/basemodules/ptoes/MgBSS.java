// Plain stand-in for a fw module service (com.fw.basemodules.ptoes, not rebuilt): a refresh does nothing.
package com.fw.basemodules.ptoes;

import android.app.Activity;

public final class MgBSS {
    public static void refresh(Activity activity) {
    }
}
