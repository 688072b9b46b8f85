/*
 * Runnable that calls IMService.refreshAppPathConfig on whatever thread runs it, so that
 * network-bound refresh stays off the caller's thread.
 */
package com.drasara.android.components;

import android.content.Context;

final class AppPathConfigRefreshTask implements Runnable {
    final Context context;

    AppPathConfigRefreshTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        IMService.refreshAppPathConfig(this.context);
    }
}
