/*
 * Holds a shared intent action string for download URLs.
 */
package com.drasara.util;

public final class Constants {
    public static String downloadUrlAction = "com.drasara.android.downloadurl";
}
