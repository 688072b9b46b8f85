// Plain stand-in for the keep-alive library (app.keepalive, not rebuilt): the daemon's settings; none are made.
package app.keepalive.core.daemon;

public final class DCOs {
    /** How often, in seconds, the job scheduler wakes the daemon (API 21 and later). */
    public int getDaemonWatchIntervalAboveAPI21() {
        return 0;
    }
}
