// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): the dispatch of the queued events,
// which sends nothing and drops them.
package analytics.tracking.core;

public final class HitDispatchTask implements Runnable {
    private final HitDispatcher dispatcher;

    public HitDispatchTask(HitDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        for (EventSender sender : dispatcher.senders) {
            sender.queue.clear();
        }
    }
}
