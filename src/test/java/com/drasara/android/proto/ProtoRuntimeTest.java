package com.drasara.android.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.drasara.android.proto.AppProto.AppInfo;
import com.drasara.android.proto.CategoryProto.CategoryConfig.CategoryItem;
import com.drasara.android.proto.ShareProto.Envelope;
import com.drasara.android.proto.ShareProto.Envelope.Item;
import com.drasara.android.proto.ShareProto.Envelope.Item.Location;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The generated messages written and read back through the protobuf micro runtime in stubs/com/google/a/a. */
public class ProtoRuntimeTest {

    private static AppInfo app() {
        return new AppInfo().setId("17").setName("Maps").setVersion("2.1").setVersionCode(-5).setRating(4.5f)
                .setCategoryId("ü-cat").addScreenshotUrl("a.png").addScreenshotUrl("b.png").addSmallPic("INTERNET").setAd(true)
                .addIdentifierFlag(new AppInfo.Screenshot().setKey("w").setValue("720"));
    }

    @Test
    public void envelopeWithNestedItemsRoundTrips() throws Exception {
        Envelope sent = new Envelope().setPageCount(3).setTitle("home")
                .addEntry(new Item().setRank(7).setTitle("received")
                        .addExtras(new Location().setLabel("photo.jpg").setStartTime(5000000000L).setEndTime(-1L).setHost("/sdcard/photo.jpg")))
                .addEntry(new Item().setRank(6).addChildren(app()).addChildren(new AppInfo().setId("18")));
        byte[] bytes = sent.toByteArray();
        Envelope read = (Envelope) new Envelope().mergeFrom(bytes);

        assertEquals(3, read.pageCount);
        assertEquals("home", read.title);
        assertEquals(2, read.entries.size());
        Item received = read.entries.get(0);
        assertEquals(7, received.rank);
        assertEquals("received", received.title);
        Location location = received.extras.get(0);
        assertEquals("photo.jpg", location.label);
        assertEquals(5000000000L, location.startTime);
        assertEquals(-1L, location.endTime);
        assertEquals("/sdcard/photo.jpg", location.host);
        Item apps = read.entries.get(1);
        assertEquals(6, apps.rank);
        assertEquals(Arrays.asList("17", "18"), Arrays.asList(apps.children.get(0).id, apps.children.get(1).id));
        assertArrayEquals(bytes, read.toByteArray());
    }

    @Test
    public void appInfoRepeatedFieldsRoundTrip() throws Exception {
        byte[] bytes = app().toByteArray();
        AppInfo read = (AppInfo) new AppInfo().mergeFrom(bytes);

        assertEquals("17", read.id);
        assertEquals("Maps", read.name);
        assertEquals("2.1", read.version);
        assertEquals("ü-cat", read.categoryId);
        assertEquals(4.5f, read.rating, 0f);
        assertEquals(Arrays.asList("a.png", "b.png"), read.screenshotUrls);
        // The private fields (version code -5, small picture, isAd, identifier flag) come back when the bytes match.
        assertArrayEquals(bytes, read.toByteArray());
    }

    @Test
    public void unknownFieldsAreSkipped() throws Exception {
        // An AppInfo read as a CategoryItem: fields 1 to 3 are known, the rest (varints, a float,
        // repeated strings, a nested message) are not. The appended item's field 3 is read after them.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(app().setAuthor("team").toByteArray());
        bytes.write(new CategoryItem().setUrl("http://host/file").toByteArray());
        CategoryItem read = (CategoryItem) new CategoryItem().mergeFrom(bytes.toByteArray());

        assertEquals("17", read.partName);
        assertEquals("Maps", read.partSize);
        assertEquals("http://host/file", read.url);
    }
}
