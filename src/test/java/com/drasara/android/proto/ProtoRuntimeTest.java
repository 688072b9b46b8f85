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
        return new AppInfo().setTitle("17").setVersion("Maps").setDescription("2.1").setSize(-5).setRating(4.5f)
                .setLocale("ü-cat").addTag("a.png").addTag("b.png").addPermission("INTERNET").setEnabled(true)
                .addScreenshot(new AppInfo.Screenshot().setKey("w").setValue("720"));
    }

    @Test
    public void envelopeWithNestedItemsRoundTrips() throws Exception {
        Envelope sent = new Envelope().setCode(3).setTitle("home")
                .addEntry(new Item().setRank(7).setTitle("received")
                        .addExtras(new Location().setLabel("photo.jpg").setStartTime(5000000000L).setEndTime(-1L).setHost("/sdcard/photo.jpg")))
                .addEntry(new Item().setRank(6).addChildren(app()).addChildren(new AppInfo().setTitle("18")));
        byte[] bytes = sent.toByteArray();
        Envelope read = (Envelope) new Envelope().mergeFrom(bytes);

        assertEquals(3, read.code);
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
        assertEquals(Arrays.asList("17", "18"), Arrays.asList(apps.children.get(0).title, apps.children.get(1).title));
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

        assertEquals("17", read.id);
        assertEquals("Maps", read.title);
        assertEquals("http://host/file", read.url);
    }
}
