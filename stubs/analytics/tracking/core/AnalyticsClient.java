// Plain stand-in for the analytics SDK (analytics.tracking.core, not rebuilt): the client of the analytics server,
// which reaches no server.
package analytics.tracking.core;

import android.content.Context;

import com.fw.basemodules.info.ClientInfo;

public final class AnalyticsClient {
    private static AnalyticsClient instance;
    public final HitDispatcher dispatcher = new HitDispatcher();

    public static synchronized AnalyticsClient getInstance(Context context, String url, String appId, ClientInfo info) {
        if (instance == null) instance = new AnalyticsClient();
        return instance;
    }

    public EventSender newTracker() {
        EventSender sender = new EventSender();
        dispatcher.senders.add(sender);
        return sender;
    }
}
