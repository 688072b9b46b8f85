package com.drasara.transfer.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferMessageTest {

    @Test
    public void parsesTheMessageTheServerSends() throws Exception {
        TransferMessage sent = new TransferMessage();
        sent.type = 1;
        sent.time = 1500000000000L;
        sent.body = new JSONObject("{\"size\":1,\"list\":[{\"title\":\"photo\",\"file_name\":\"photo.jpg\","
                + "\"download_url\":\"http://127.0.0.1:5999/download/%2Fsdcard%2Fphoto.jpg\",\"file_length\":2048,\"file_type\":2}]}");

        TransferMessage read = TransferMessage.parse(sent.toString());

        assertEquals(1, read.type);
        assertEquals(1500000000000L, read.time);
        JSONObject file = read.body.getJSONArray("list").getJSONObject(0);
        assertEquals("photo.jpg", file.getString("file_name"));
        assertEquals(2048L, file.getLong("file_length"));
    }

    @Test
    public void rejectsMessagesWithoutType() {
        assertNull(TransferMessage.parse("{\"time\":1,\"msg\":{\"content\":\"no message\"}}"));
        assertNull(TransferMessage.parse("{\"type\":null,\"time\":1}"));
        assertNull(TransferMessage.parse("not json"));
        assertNull(TransferMessage.parse(""));
    }
}
