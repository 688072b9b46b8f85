// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): one event to send.
package analytics.tracking.core;

public final class Hit {
    public Hit(String category, String action, String label, int value, long time, int sessionId, boolean interactive) {
    }
}
