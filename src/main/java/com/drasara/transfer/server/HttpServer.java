package com.drasara.transfer.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The file-serving layer over HttpProtocol: mime types, whole files and the not-found reply. The
 * subclass answers every request itself, so the root folders, CORS origin and plugins are not consulted.
 */
public abstract class HttpServer extends HttpProtocol {

    public HttpServer(String host, int port, List<File> rootDirs, boolean quiet, String cors) {
        super(host, port);
    }

    /** A plugin's mime type: FileServer.serve answers every request itself, so no handler is kept. */
    public static void register(String[] files, String mimeType, Object handler) {
    }

    public static String getMimeType(String uri) {
        return NanoHTTPD.getMimeTypeForFile(uri);
    }

    public static HttpResponse serveFile(HttpRequest request, Map<String, String> headers, File file, String mimeType) {
        try {
            if (file.isFile() && file.canRead()) {
                HttpResponse response = new HttpResponse(HttpResponse.Status.OK, mimeType, new FileInputStream(file), file.length());
                response.owner = (Request) request;
                return response;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notFound();
    }

    public HttpResponse fallbackResponse() {
        return notFound();
    }

    private static HttpResponse notFound() {
        return buildResponse(HttpResponse.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Error 404, file not found.");
    }
}
