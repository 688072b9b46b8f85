package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static com.drasara.android.activity.HomeTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasara.android.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import server.ServerRule;

/** The image hub: the server's feed in rows, a like, the detail screen's unlike coming back to the row, a share, a report. */
@RunWith(RobolectricTestRunner.class)
public class ImageHubTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void feedLikeDetailShareAndReport() throws Exception {
        new File(server.getRoot(), "public").mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(server.getRoot(), "public/7.png"))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        server.write("hub.json", "[{\"id\":\"7\",\"image\":\"{server}/public/7.png\",\"full\":\"{server}/public/7.png\","
                + "\"ratio\":\"1.5\",\"user\":\"Ann\",\"text\":\"Sun\",\"link\":\"l7\",\"time\":100,\"likes\":4}]");
        ActivityController<SharingListActivity> hub = Robolectric.buildActivity(SharingListActivity.class).setup();
        ListView list = hub.get().findViewById(android.R.id.list);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.user_name) != null);
        View row = list.getChildAt(0);
        assertEquals("Ann", text(row, R.id.user_name));
        assertEquals("4 likes", text(row, R.id.like_num));

        row.findViewById(R.id.like_group).performClick();
        assertEquals("5 likes", text(row, R.id.like_num));
        row.findViewById(R.id.image_group).performClick();
        Intent open = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals("7", open.getStringExtra("imageId"));
        assertEquals(1, open.getIntExtra("isLike", 0));
        hub.pause();
        ActivityController<ImageDetailActivity> detail = Robolectric.buildActivity(ImageDetailActivity.class, open).setup();
        detail.get().findViewById(R.id.likeBtn).performClick();
        await(() -> "4 likes".equals(text(detail.get().getWindow().getDecorView(), R.id.likeNum)));
        detail.pause().stop().destroy();
        hub.resume();
        await(() -> "4 likes".equals(text(list.getChildAt(0), R.id.like_num)));

        list.getChildAt(0).findViewById(R.id.share_group).performClick();
        Intent send = next(hub.get()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        list.getChildAt(0).findViewById(R.id.more_group).performClick();
        Intent report = shadowOf(hub.get()).getNextStartedActivity();
        ActivityController<ImageFeedbackActivity> feedback = Robolectric.buildActivity(ImageFeedbackActivity.class, report).setup();
        ListView reasons = feedback.get().findViewById(R.id.video_feedback_lv);
        reasons.performItemClick(reasons.getChildAt(3), 3, 0);
        feedback.get().findViewById(R.id.ok_button).performClick();
        await(feedback.get()::isFinishing);
        String stats = new String(Files.readAllBytes(new File(server.getRoot(), "stats.log").toPath()), "UTF-8");
        assertTrue(stats, stats.contains("\"reasonid\":\"4\"") && stats.contains("\"videoid\":\"7\"") && stats.contains("\"type\":\"2\""));
    }
}
