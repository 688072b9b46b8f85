// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): its debug log.
package analytics.tracking.core;

import android.util.Log;

public final class Logger {
    public static void log(String message) {
        Log.d("analytics", message);
    }
}
