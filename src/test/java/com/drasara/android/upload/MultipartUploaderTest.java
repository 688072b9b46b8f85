package com.drasara.android.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** One multipart POST to a loopback server, which receives the file under its form field with the Basic-Info header. */
@RunWith(RobolectricTestRunner.class)
public class MultipartUploaderTest {

    @Test
    public void postsTheFileWithItsFieldAndHeader() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        final AtomicReference<String> basicInfo = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file/upload", exchange -> {
            basicInfo.set(exchange.getRequestHeaders().getFirst("Basic-Info"));
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(received);
            }
            body.set(received.toString(StandardCharsets.ISO_8859_1));
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
            byte[] bytes = new byte[3000];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) ('a' + i % 26);
            Files.write(file.toPath(), bytes);
            final AtomicLong progress = new AtomicLong();
            MultipartUploader uploader = new MultipartUploader(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/file/upload",
                    RuntimeEnvironment.getApplication(), progress::set);

            assertEquals("{\"code\":0}", uploader.uploadFile("files", file));
            assertEquals(3000, progress.get());
            assertTrue(body.get().contains("name=\"files\"; filename=\"song.mp3\""));
            assertTrue(body.get().contains(new String(bytes, StandardCharsets.ISO_8859_1)));
            assertTrue(body.get().endsWith("--\r\n"));
            assertNotEquals("null", basicInfo.get());
        } finally {
            server.stop(0);
        }
    }
}
