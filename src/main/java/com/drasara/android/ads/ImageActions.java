package com.drasara.android.ads;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Likes of the image hub's images (hub/like) and their shares and downloads (stat/hub), sent in the background. */
public final class ImageActions {

    private static final Executor SENDER = Executors.newSingleThreadExecutor();

    private ImageActions() {
    }

    /** like 1 likes the image, 0 takes the like back. */
    public static void sendLike(Context context, final int like, final String imageId) {
        final Context appContext = context.getApplicationContext();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                ReferrerReporter.send(appContext, "hub/like", "id", imageId, "like", like);
            }
        });
    }

    /** action 1: the image was shared, 2: it was downloaded. */
    public static void logHubEvent(Context context, final int action, final String imageId) {
        final Context appContext = context.getApplicationContext();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                ReferrerReporter.send(appContext, "stat/hub", "id", imageId, "action", action);
            }
        });
    }
}
