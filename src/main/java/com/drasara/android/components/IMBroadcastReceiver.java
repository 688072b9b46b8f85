/*
 * Logs the action of each broadcast it receives and does nothing else.
 */
package com.drasara.android.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IMBroadcastReceiver", "IMBc action:" + intent.getAction());
    }
}
