package com.drasara.android.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.drasara.android.proto.ShareProto.Envelope;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.cache.CacheProto.Snapshot;
import app.cache.IndexProto.Index;

import server.ServerRule;

/** The home recommendations and the image hub's feed parsed from pages that the server builds from its data folder. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoadersTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void recommendationsPage() throws Exception {
        StringBuilder rows = new StringBuilder("[{\"rank\":1,\"title\":\"Banner\",\"imageUrl\":\"{server}/public/b.png\","
                + "\"appList\":[{\"id\":\"org.notes\",\"name\":\"Notes\",\"iconURL\":\"i.png\",\"downloadURL\":\"n.apk\"}]}");
        for (int i = 0; i < 5; i++) {
            rows.append(",{\"rank\":3,\"title\":\"Row ").append(i).append("\",\"appList\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        }
        server.write("recommend.json", rows.append("]").toString());
        Context app = RuntimeEnvironment.getApplication();

        Envelope first = (Envelope) AdvertiseListLoader.create(app).execute("1");
        assertEquals(2, first.pageCount);
        assertEquals(5, first.entries.size());
        Envelope.Item banner = first.entries.get(0);
        assertEquals(1, banner.rank);
        assertEquals(System.getProperty("share.server") + "/public/b.png", banner.imageUrl);
        assertEquals("org.notes", banner.children.get(0).id);
        assertEquals("Notes", banner.children.get(0).name);
        assertEquals("n.apk", banner.children.get(0).downloadUrl);

        Envelope second = (Envelope) AdvertiseListLoader.create(app).execute("2");
        assertEquals(1, second.entries.size());
        assertEquals("Row 4", second.entries.get(0).title);
        assertEquals(2, second.entries.get(0).children.size());
    }

    @Test
    public void hubFeedNewestOrMostLiked() throws Exception {
        server.write("hub.json", "[{\"id\":\"1\",\"image\":\"s1.png\",\"full\":\"f1.png\",\"ratio\":\"1.5\",\"user\":\"Ann\","
                + "\"text\":\"Sun\",\"link\":\"l1\",\"time\":100,\"likes\":4},"
                + "{\"id\":\"2\",\"image\":\"s2.png\",\"full\":\"f2.png\",\"ratio\":\"0.5\",\"user\":\"Ben\","
                + "\"text\":\"Sea\",\"link\":\"l2\",\"time\":200,\"likes\":4}]");
        Context app = RuntimeEnvironment.getApplication();

        Index newest = (Index) GiftListLoader.create(app).execute("0", "1", "0");
        assertEquals(1, newest.pageCount);
        Snapshot sea = newest.snapshots.get(0);
        assertEquals("2", sea.id);
        assertEquals("s2.png", sea.imageUrl);
        assertEquals("f2.png", sea.fullImageUrl);
        assertEquals("0.5", sea.aspectRatio);
        assertEquals("Ben", sea.userName);
        assertEquals("Sea", sea.text);
        assertEquals("l2", sea.shareLink);
        assertEquals(0, sea.liked);

        ImageActions.sendLike(app, 1, "1");
        Snapshot top = null;
        for (int i = 0; i < 50 && (top == null || top.liked == 0); i++, Thread.sleep(100)) {
            top = ((Index) GiftListLoader.create(app).execute("0", "1", "1")).snapshots.get(0);
        }
        assertEquals("1", top.id);
        assertEquals(5, top.likeCount);
        assertEquals(1, top.liked);
    }
}
