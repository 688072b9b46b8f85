// Working replacement for the protobuf "micro" runtime's message base (MessageMicro), kept under the
// obfuscated name that the generated messages in com.drasara.android.proto and app.cache extend. Not served.
package com.google.a.a;

import java.io.IOException;

public abstract class d_2 {
    public d_2() {
    }

    /** Merges the fields read from input into this message (mergeFrom). */
    public abstract d_2 a(a_2 input) throws IOException;

    /** Writes the fields that are set (writeTo). */
    public abstract void a(b_2 output) throws IOException;

    /** The serialized size; each message computes it once and caches it. */
    public abstract int a();

    public final byte[] toByteArray() {
        byte[] data = new byte[a()];
        try {
            b_2 output = new b_2(data);
            a(output);
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException("Serializing to a byte array threw an IOException", e);
        }
        return data;
    }

    public final d_2 mergeFrom(byte[] data) throws IOException {
        a_2 input = new a_2(data, 0, data.length);
        a(input);
        input.checkLastTagWas(0);
        return this;
    }
}
