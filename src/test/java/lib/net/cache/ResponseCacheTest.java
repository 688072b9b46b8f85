package lib.net.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasara.android.proto.CategoryProto.CategoryConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A proto message stored in the response cache (as the video details task does) and read back. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCacheTest {

    @Test
    public void storesTheMessageAndReadsItBack() {
        CategoryConfig config = new CategoryConfig().setKey("42").setLabel("Film");
        config.addItem(new CategoryConfig.CategoryItem().setId("part 1").setUrl("http://127.0.0.1/1.mp4"));
        ResponseCache.put(RuntimeEnvironment.getApplication(), 300000L, config, "ads/videoDetails", "42");

        CacheEntry entry = ResponseCache.get("ads/videoDetails", "42");
        assertFalse(entry.isStale());
        CategoryConfig back = entry.getAs(CategoryConfig.class);
        assertEquals("Film", back.label);
        assertEquals("http://127.0.0.1/1.mp4", back.items.get(0).url);
        assertNull(ResponseCache.get("ads/videoDetails", "43"));

        entry.refresh(null, 0L);
        assertTrue(entry.isStale());
        assertEquals("part 1", entry.getAs(CategoryConfig.class).items.get(0).id);
    }
}
