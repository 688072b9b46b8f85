// Replacement for the app's HTTP library (lib.net, not published):
// one cached reply, kept as the bytes of a proto message (serialized through the protobuf runtime).
package lib.net.cache;

import com.google.a.a.d_2;

import org.apache.http.client.utils.DateUtils;

import java.util.Date;

public final class CacheEntry {
    /** When the reply was stored, as an HTTP date: the validator of a conditional request. */
    public final String lastModified;
    private byte[] data;
    private long storedAt;
    private long maxAge;

    CacheEntry(d_2 message, long maxAge) {
        refresh(message, maxAge);
        lastModified = DateUtils.formatDate(new Date(storedAt));
    }

    /** True once the entry has outlived its max-age. */
    public boolean isStale() {
        return System.currentTimeMillis() - storedAt >= maxAge;
    }

    /** Stores the message again (when given) and starts a new max-age. */
    public void refresh(d_2 message, long maxAge) {
        if (message != null) data = message.toByteArray();
        storedAt = System.currentTimeMillis();
        this.maxAge = maxAge;
    }

    /** The stored message read back as the given type, or null if it doesn't parse as one. */
    public <T extends d_2> T getAs(Class<T> type) {
        try {
            T message = type.newInstance();
            message.mergeFrom(data);
            return message;
        } catch (Exception e) {
            return null;
        }
    }
}
