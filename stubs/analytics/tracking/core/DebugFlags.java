// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): debug logging switch.
package analytics.tracking.core;

public final class DebugFlags {
    public static boolean enabled;
}
