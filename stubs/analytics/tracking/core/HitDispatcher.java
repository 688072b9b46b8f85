// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): runs dispatch work at once.
package analytics.tracking.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HitDispatcher {
    final List<EventSender> senders = new CopyOnWriteArrayList<EventSender>();

    public void enqueue(Runnable work) {
        work.run();
    }
}
