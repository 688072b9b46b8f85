// Plain stand-in for the keep-alive library (app.keepalive, not rebuilt): told when the job can't be scheduled.
package app.keepalive.core.daemon.starter;

public final class DaemonStarter {
    public static void onJobScheduleFailed() {
    }
}
