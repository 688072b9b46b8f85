package com.drasara.android.activity;

import static com.drasara.android.activity.HomeTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasara.android.R;
import com.easy.downloader.downloads.DownloadManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import server.ServerRule;

/** App details (gallery, screenshot pager; its download: MyFilesDownloadsTest) and video details from the server (a part's download, a report). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The titles of the queued downloads, in order. */
    private static String downloads() {
        StringBuilder titles = new StringBuilder();
        Cursor cursor = DownloadManager.getInstance().query(new DownloadManager.DownloadQuery());
        while (cursor.moveToNext()) titles.append(cursor.getString(cursor.getColumnIndexOrThrow("title"))).append(';');
        cursor.close();
        return titles.toString();
    }

    @Test
    public void appDetailsScreenshotGalleryAndPager() {
        String base = System.getProperty("share.server");
        ArrayList<String> shots = new ArrayList<>();
        shots.add(base + "/public/s1.png");
        shots.add(base + "/public/s2.png");
        ActivityController<AppDetailsActivity> details = Robolectric.buildActivity(AppDetailsActivity.class, new Intent()
                .putExtra("pkg", "org.sample.notes").putExtra("name", "Notes").putExtra("version", "1.2")
                .putStringArrayListExtra("screenshotlist", shots)).setup();
        assertEquals("Version 1.2", ((TextView) details.get().findViewById(R.id.app_version)).getText().toString());
        LinearLayout gallery = details.get().findViewById(R.id.gallery);
        assertEquals(2, gallery.getChildCount());
        gallery.getChildAt(1).findViewById(R.id.image_fg).performClick();
        Intent pager = shadowOf(details.get()).getNextStartedActivity();
        ViewPager pages = Robolectric.buildActivity(ScreenShotActivity.class, pager).setup().get().findViewById(R.id.viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void videoPartsDownloadAndReport() throws Exception {
        server.write("videos.json", "[{\"id\":\"3\",\"name\":\"Sample film\",\"iconURL\":\"{server}/public/p.png\","
                + "\"country\":\"Nowhere\",\"release_time\":\"2020\",\"genres\":\"Drama\",\"description\":\"Short.\","
                + "\"download_list\":[{\"part_name\":\"part1\",\"part_size\":\"1 MB\",\"download_url\":\"{server}/public/p1.mp4\"}]}]");
        ActivityController<VideoDetailsActivity> video =
                Robolectric.buildActivity(VideoDetailsActivity.class, new Intent().putExtra("id", "3")).setup();
        LinearLayout parts = video.get().findViewById(R.id.video_downloadlist_layout);
        await(() -> parts.getChildCount() > 0);
        assertEquals("Sample film", ((TextView) video.get().findViewById(R.id.video_name)).getText().toString());
        assertEquals("Country: Nowhere", ((TextView) video.get().findViewById(R.id.video_country)).getText().toString());
        assertEquals("part1", ((TextView) parts.getChildAt(0).findViewById(R.id.video_download_name)).getText().toString());

        parts.getChildAt(0).findViewById(R.id.video_download_operation).performClick();
        assertEquals(MyFilesActivity.class.getName(), shadowOf(video.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("part1.mp4;", downloads());
        video.get().findViewById(R.id.video_report).performClick();
        Intent report = shadowOf(video.get()).getNextStartedActivity();
        assertEquals(VideoFeedbackActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("3", report.getStringExtra("vid"));
        assertTrue(Robolectric.buildActivity(VideoFeedbackActivity.class, report).setup().get()
                .findViewById(R.id.video_feedback_lv).isShown());
    }
}
