/*
 * Maps the first path segment of a request uri to a handler class and creates a fresh handler by
 * reflection on each call. For example, "/download/x" yields a DownloadHandler. Connect and
 * disconnect both yield a ConnectHandler, which dispatches on the same segment again.
 */
package com.drasara.transfer.server.handler;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

public final class HandlerFactory {
    static HashMap<String, Class<? extends RequestHandler>> handlers =
            new HashMap<String, Class<? extends RequestHandler>>();

    static {
        handlers.put("connect", ConnectHandler.class);
        handlers.put("disconnect", ConnectHandler.class);
        handlers.put("download", DownloadHandler.class);
        handlers.put("push", PushHandler.class);
        handlers.put("sc.apk", DownloadHandler.class);
    }

    /**
     * Returns null for an empty path, an unknown segment, or a handler that cannot be
     * instantiated. Each class needs an accessible no-argument constructor.
     */
    public static RequestHandler create(final String uri) {
        List<String> paths = Uri.parse(uri).getPathSegments();
        if (paths == null) {
            return null;
        }
        if (paths.size() > 0) {
            String key = paths.get(0);
            if (handlers.containsKey(key)) {
                Class<? extends RequestHandler> hc = handlers.get(key);
                RequestHandler h = null;
                try {
                    h = hc.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                return h;
            }
        }
        return null;
    }
}
