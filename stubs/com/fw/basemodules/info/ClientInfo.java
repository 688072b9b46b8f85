// Plain stand-in for the fw module's analytics client info (com.fw.basemodules.info, not rebuilt).
package com.fw.basemodules.info;

import android.content.Context;

public final class ClientInfo {
    public static ClientInfo get(Context context) {
        return new ClientInfo();
    }
}
