/*
 * Base for request handlers: each subclass implements handle for one kind of uri. The static
 * helpers build plain-text, file and message responses through FileServer and read integer query
 * parameters.
 */
package com.drasara.transfer.server.handler;

import android.content.Context;
import android.text.TextUtils;

import com.drasara.transfer.message.TransferMessage;
import com.drasara.transfer.server.FileServer;
import com.drasara.transfer.server.HttpProtocol.HttpRequest;
import com.drasara.transfer.server.HttpProtocol.HttpResponse;
import com.drasara.transfer.server.HttpProtocol.HttpResponse.Status;

import java.io.File;
import java.util.Map;

public abstract class RequestHandler {
    /**
     * The subclasses shown here return null when they produce no response.
     */
    public abstract HttpResponse handle(Context context,
            FileServer server, HttpRequest request, Map<String, String> header);

    public static HttpResponse textResponse(final String text) {
        return FileServer.buildResponse(Status.OK, MIME_PLAINTEXT, text);
    }

    public static HttpResponse fileResponse(final HttpRequest request,
            final String uri, Map<String, String> header, String path) {

        HttpResponse r = null;
        // A path of length 0 or 1, such as "/", yields null instead of a file response.
        if (path.length() > 1) {
            final File file = new File(path);
            String mimeType = FileServer.getMimeType(uri);
            r = FileServer.serveFile(request, header, file, mimeType);
        }

        return r;
    }

    public static HttpResponse itemResponse(TransferMessage m) {
        // The body is the message's toString, so m must not be null.
        String content = m.toString();
        HttpResponse r = FileServer.buildResponse(Status.OK, MIME_PLAINTEXT, content);
        return r;
    }

    /**
     * Returns 0 when the params are missing or empty, the field is absent or empty, or the value
     * is non-numeric, so 0 cannot be told apart from an explicit 0. Example: type=4 gives 4 and
     * type=abc gives 0.
     */
    public static int getIntParam(HttpRequest request, String field) {
        int type = 0;
        Map<String, String> params = request.getParams();
        if (params == null || params.size() == 0){
            return type;
        }

        String typeStr = params.get(field);
        if(!TextUtils.isEmpty(typeStr)){
            try {
                type = Integer.valueOf(typeStr);
            } catch (NumberFormatException e){
            } catch (Exception e){
            }
        }
        return type;
    }

    protected static final String MIME_PLAINTEXT = "text/plain";
}
