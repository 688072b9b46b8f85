package com.drasara.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.util.Arrays;
import java.util.Map;

/**
 * Waits after each test until the image loader's threads are idle. An app icon still loading while the next test
 * sets up its application can deadlock in Robolectric's package manager.
 */
public final class ImageLoadsFinished extends RunListener {

    @Override
    public void testFinished(Description description) throws InterruptedException {
        for (int i = 0; i < 200 && loading(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean loading() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("uil-pool") && !Arrays.toString(thread.getValue()).contains("getTask")) {
                return true;
            }
        }
        return false;
    }
}
