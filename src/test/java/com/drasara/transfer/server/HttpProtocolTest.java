package com.drasara.transfer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drasara.transfer.server.event.ByteCountEvent;
import com.drasara.transfer.server.event.ProgressEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A file fetched the way the receiver fetches it (download_url = "/download/" + URLEncoder(path)):
 * the server decodes the uri once, sends an exact Content-Length and reports the body's end.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpProtocolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BlockingQueue<Object> events = new ArrayBlockingQueue<>(16);
    private HttpServer server;
    private int port;

    public void onEvent(ByteCountEvent event) {
        events.offer(event);
    }

    public void onEvent(ProgressEvent event) {
        events.offer(event);
    }

    @Before
    public void startServer() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Serves the absolute path after "/download/", as the transfer's DownloadHandler does.
        server = new HttpServer("127.0.0.1", port, Collections.<File>emptyList(), true, null) {
            @Override
            protected HttpResponse serve(Request session, Map<String, String> headers, String uri) {
                return serveFile(session, headers, new File(uri.substring(10)), getMimeType(uri));
            }
        };
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private HttpURLConnection open(File file) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/download/"
                + URLEncoder.encode(file.getAbsolutePath(), "UTF-8")).openConnection();
    }

    @Test
    public void servesNamesWithPlusAndPercentWithTheirLengthAndReportsTheEnd() throws Exception {
        File file = new File(folder.getRoot(), "a+b %41 #1.txt");
        byte[] content = "hello transfer".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }

        HttpURLConnection connection = open(file);
        assertEquals(200, connection.getResponseCode());
        // The receiver looks the header up by this exact name.
        assertEquals(Collections.singletonList(String.valueOf(content.length)),
                connection.getHeaderFields().get("Content-Length"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        assertEquals("hello transfer", body.toString("UTF-8"));

        Object event = events.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(event), event instanceof ByteCountEvent);
        ByteCountEvent done = (ByteCountEvent) event;
        assertTrue(done.owner.token.startsWith("/download"));
        assertEquals(content.length, done.sent);
        assertEquals(content.length, done.total);
    }

    @Test
    public void aReceiverThatStopsReadingIsReportedAsFailed() throws Exception {
        File file = folder.newFile("big.bin");
        try (RandomAccessFile big = new RandomAccessFile(file, "rw")) {
            big.setLength(64L << 20);
        }

        HttpURLConnection connection = open(file);
        InputStream in = connection.getInputStream();
        assertTrue(in.read(new byte[1024]) > 0);
        connection.disconnect();

        Object event = events.poll(20, TimeUnit.SECONDS);
        assertNotNull(event);
        assertTrue(String.valueOf(event), event instanceof ProgressEvent);
        assertTrue(((ProgressEvent) event).sent < file.length());
    }

    @Test
    public void aMissingFileIsNotFound() throws Exception {
        assertEquals(404, open(new File(folder.getRoot(), "gone.txt")).getResponseCode());
    }
}
