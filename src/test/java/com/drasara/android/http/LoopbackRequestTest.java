package com.drasara.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import lib.net.http.client.Request;
import lib.net.http.client.Response;
import lib.net.json.JsonMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request through lib.net, parsed by the app's ResponseParser, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class LoopbackRequestTest {

    @Test
    public void postsTheFormAndParsesTheGzippedJsonReply() throws Exception {
        String[] received = new String[3];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            received[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received[2] = exchange.getRequestHeaders().getFirst("token");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(body)) {
                gzip.write("{\"code\":0,\"data\":{\"list\":[{\"name\":\"a.txt\"}]}}".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Request request = new Request(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getAddress().getPort())
                    .setEndpoint("stat/report").addParam("reasonid", 3).addParam("videoid", "v 1")
                    .setAcceptEncoding("gzip").addHeader("token", "t0");
            request.handler = new ResponseParser();
            Response response = request.build();

            assertEquals("POST /stat/report", received[0]);
            assertEquals("reasonid=3&videoid=v+1", received[1]);
            assertEquals("t0", received[2]);
            assertEquals(200, response.getStatus());
            assertEquals(60000L, response.getCacheTime());
            JsonMap json = (JsonMap) response.getResult();
            assertEquals(0, json.optInt("code", -1));
            assertEquals("a.txt", json.optObject("data").optArray("list").objectAt(0).optString("name"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRequestThatReachesNoServerFails() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Request request = new Request(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port);
        request.handler = new ResponseParser();
        Response response = request.build();

        assertEquals(-1, response.getErrorCode());
        assertNull(response.getResult());
    }
}
