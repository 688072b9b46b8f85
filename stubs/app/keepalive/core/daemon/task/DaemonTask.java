// Plain stand-in for the keep-alive library (app.keepalive, not rebuilt): a way of keeping the app's process alive.
package app.keepalive.core.daemon.task;

import android.content.Context;

import app.keepalive.core.daemon.DCOs;

public abstract class DaemonTask {
    protected DaemonTask delegate;

    public abstract boolean attachContext(Context context);

    public abstract void bindContext(Context context, DCOs config);

    public abstract void scheduleDaemon(Context context, DCOs config);

    public abstract void stop();
}
