// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): one event to send.
package analytics.tracking.core;

public final class Hit {
    public final String category;
    public final String action;
    public final String label;

    public Hit(String category, String action, String label, int value, long time, int sessionId, boolean interactive) {
        this.category = category;
        this.action = action;
        this.label = label;
    }
}
