// Plain stand-in for the keep-alive library (app.keepalive, not rebuilt): the daemon's settings.
package app.keepalive.core.daemon;

public final class DCOs {
    private final int watchIntervalSeconds;

    public DCOs(int watchIntervalSeconds) {
        this.watchIntervalSeconds = watchIntervalSeconds;
    }

    /** How often, in seconds, the job scheduler wakes the daemon (API 21 and later). */
    public int getDaemonWatchIntervalAboveAPI21() {
        return watchIntervalSeconds;
    }
}
