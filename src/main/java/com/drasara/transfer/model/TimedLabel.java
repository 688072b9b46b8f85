package com.drasara.transfer.model;

/**
 * Pairs a label with a timestamp; the constructor takes timestamp first.
 */
public final class TimedLabel {
    public String label;
    public long timestamp;

    public TimedLabel(long timestamp, String label) {
        this.timestamp = timestamp;
        this.label = label;
    }
}
