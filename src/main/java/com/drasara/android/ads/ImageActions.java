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
    public static void sendLike(Context context, int like, String imageId) {
        send(context, "hub/like", imageId, "like", like);
    }

    /** action 1: the image was shared, 2: it was downloaded. */
    public static void logHubEvent(Context context, int action, String imageId) {
        send(context, "stat/hub", imageId, "action", action);
    }

    private static void send(Context context, final String path, final String imageId, final String name,
            final int value) {
        final Context appContext = context.getApplicationContext();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                ReferrerReporter.send(appContext, path, "id", imageId, name, value);
            }
        });
    }
}
