package com.drasara.android.components;

import android.content.Context;

final class IMService$3 implements Runnable {
    final Context context;

    IMService$3(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        IMService.refreshAppPathConfig(this.context);
    }
}
