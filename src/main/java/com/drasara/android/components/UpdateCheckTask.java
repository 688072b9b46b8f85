/*
 * Runnable started by IMService that waits ten seconds and then runs prepareUpdate, which checks
 * for, downloads and announces a newer app version.
 */
package com.drasara.android.components;

import android.content.Context;

final class UpdateCheckTask implements Runnable {

    final IMService service;
    final Context context;

    UpdateCheckTask(IMService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run() {
        // An interrupt only ends the wait early; the update check still runs afterward.
        try {
            Thread.sleep(10000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Context ctx = this.context;
        IMService.prepareUpdate(ctx);
    }
}
