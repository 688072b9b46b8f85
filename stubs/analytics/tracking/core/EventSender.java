// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): the events waiting to be sent.
package analytics.tracking.core;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventSender {
    public final Queue<Hit> queue = new ConcurrentLinkedQueue<Hit>();
}
