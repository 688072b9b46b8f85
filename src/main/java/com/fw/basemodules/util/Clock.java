package com.fw.basemodules.util;

/** The time that the ad log records stamp their rows with. */
public final class Clock {

    private Clock() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
