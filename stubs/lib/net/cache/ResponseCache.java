// Replacement for the app's HTTP library (lib.net, not published):
// the process's cache of replies, keyed by the request path and its arguments.
package lib.net.cache;

import android.content.Context;

import com.google.a.a.d_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ResponseCache {
    private static final Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    private static String key(String path, String[] args) {
        return path + Arrays.toString(args);
    }

    /** The entry stored for the path and arguments, or null. */
    public static synchronized CacheEntry get(String path, String... args) {
        return entries.get(key(path, args));
    }

    public static synchronized void put(Context context, long maxAge, d_2 message, String path, String... args) {
        entries.put(key(path, args), new CacheEntry(message, maxAge));
    }
}
