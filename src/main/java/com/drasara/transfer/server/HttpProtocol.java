package com.drasara.transfer.server;

import com.drasara.transfer.server.event.ByteCountEvent;
import com.drasara.transfer.server.event.ProgressEvent;
import com.drasara.transfer.server.event.SpeedEvent;

import de.greenrobot.event.EventBus;
import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * The HTTP server core of the transfer, handed on to NanoHTTPD: each request reaches serve with
 * its headers (which carry the client's "remote-addr") and its decoded uri.
 */
public abstract class HttpProtocol {
    private final NanoHTTPD daemon;

    public HttpProtocol(String host, int port) {
        daemon = new NanoHTTPD(host, port) {
            @Override
            public Response serve(IHTTPSession session) {
                return HttpProtocol.this.serve(new Request(session), session.getHeaders(), session.getUri());
            }

            // File bodies keep their Content-Length, which the receiver reads as the file size.
            @Override
            protected boolean useGzipWhenAccepted(Response response) {
                return false;
            }
        };
    }

    protected abstract HttpResponse serve(Request session, Map<String, String> headers, String uri);

    public void start() throws IOException {
        daemon.start();
    }

    public void stop() {
        daemon.stop();
    }

    public static HttpResponse buildResponse(HttpResponse.Status status, String mimeType, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        return new HttpResponse(status, mimeType, new ByteArrayInputStream(bytes), bytes.length);
    }

    public interface HttpRequest {
        String getUri();

        String getQueryString();

        Map<String, String> getParams();

        /** The client's IP address, which names its session. */
        String getToken();
    }

    public static class Request implements HttpRequest {
        /** The request uri, e.g. "/download/..." for a file. */
        public String token;
        private final NanoHTTPD.IHTTPSession session;

        Request(NanoHTTPD.IHTTPSession session) {
            this.session = session;
            this.token = session.getUri();
        }

        @Override
        public String getUri() {
            return session.getUri();
        }

        @Override
        public String getQueryString() {
            return session.getQueryParameterString();
        }

        @Override
        public Map<String, String> getParams() {
            return session.getParms();
        }

        @Override
        public String getToken() {
            return session.getHeaders().get("remote-addr");
        }
    }

    /**
     * A response with an owner request reports its body on EventBus: SpeedEvent as it is read out,
     * then ByteCountEvent when all of it went out or ProgressEvent when the client stopped early.
     */
    public static class HttpResponse extends NanoHTTPD.Response {
        Request owner;
        private final long length;

        protected HttpResponse(Status status, String mimeType, InputStream data, long length) {
            super(status, mimeType, data, length);
            this.length = length;
        }

        @Override
        protected void send(OutputStream outputStream) {
            if (owner == null) {
                super.send(outputStream);
                return;
            }
            final long[] sent = {0};
            setData(new FilterInputStream(getData()) {
                @Override
                public int read(byte[] buffer, int offset, int count) throws IOException {
                    int read = super.read(buffer, offset, count);
                    if (read > 0) {
                        sent[0] += read;
                        EventBus.getDefault().post(new SpeedEvent(owner, length, sent[0]));
                    }
                    return read;
                }
            });
            super.send(outputStream);
            EventBus.getDefault().post(sent[0] == length ? new ByteCountEvent(owner, sent[0], length)
                    : new ProgressEvent(owner, sent[0], length));
        }

        public enum Status implements NanoHTTPD.Response.IStatus {
            OK(200, "OK"), NOT_FOUND(404, "Not Found");

            private final int code;
            private final String description;

            Status(int code, String description) {
                this.code = code;
                this.description = description;
            }

            @Override
            public String getDescription() {
                return code + " " + description;
            }

            @Override
            public int getRequestStatus() {
                return code;
            }
        }
    }
}
