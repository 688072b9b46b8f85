// Plain stand-in: the app's own no-ad placeholder for the ad card's impression record, kept in
// memory.
package com.zalvevia.security.mobilecharging.ad.tracking;

import java.util.HashSet;
import java.util.Set;

public final class ImpressionStore {
    private static final Set<String> recorded = new HashSet<String>();

    public static synchronized boolean isRecorded(String pkg) {
        return recorded.contains(pkg);
    }

    public static synchronized void markRecorded(String pkg) {
        recorded.add(pkg);
    }
}
