// Working replacement for the protobuf "micro" runtime's coded input (CodedInputStreamMicro), kept under
// the obfuscated name and member names that the generated messages call. Reads the protobuf wire format from bytes.
package com.google.a.a;

import java.io.IOException;
import java.nio.charset.Charset;

public final class a_2 {
    private final byte[] buffer;
    private int pos;
    private int limit;
    private int lastTag;

    public a_2(byte[] buffer, int off, int len) {
        this.buffer = buffer;
        this.pos = off;
        this.limit = off + len;
    }

    /** readTag: the next tag, or 0 at the end of the input or of the current message. */
    public int a() throws IOException {
        if (pos == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = f();
        if (lastTag >>> 3 == 0) {
            throw new IOException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    void checkLastTagWas(int value) throws IOException {
        if (lastTag != value) {
            throw new IOException("Protocol message end-group tag did not match expected tag.");
        }
    }

    /** skipField: skips the field of this tag; false when the tag ends a group. */
    public boolean a(int tag) throws IOException {
        switch (tag & 7) {
            case 0:
                b();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(f());
                return true;
            case 3:
                while (true) {
                    int next = a();
                    if (next == 0 || !a(next)) {
                        break;
                    }
                }
                checkLastTagWas((tag & ~7) | 4);
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IOException("Protocol message tag had invalid wire type.");
        }
    }

    /** readMessage: a length-prefixed message merged into msg. */
    public void a(d_2 msg) throws IOException {
        int length = f();
        if (length < 0 || length > limit - pos) {
            throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
        }
        int oldLimit = limit;
        limit = pos + length;
        msg.a(this);
        checkLastTagWas(0);
        limit = oldLimit;
    }

    /** readInt64. */
    public long b() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Protocol message contained a malformed varint.");
    }

    /** readUInt32 / readEnum: a raw varint32. */
    public int c() throws IOException {
        return f();
    }

    /** readBool. */
    public boolean d() throws IOException {
        return b() != 0;
    }

    /** readString: a length-prefixed UTF-8 string. */
    public String e() throws IOException {
        int size = f();
        if (size < 0 || size > limit - pos) {
            throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
        }
        String result = new String(buffer, pos, size, Charset.forName("UTF-8"));
        pos += size;
        return result;
    }

    /** readInt32 (readRawVarint32): a negative int arrives as a 10-byte varint, cut to its low 32 bits. */
    public int f() throws IOException {
        return (int) b();
    }

    /** readRawLittleEndian32 (readFixed32). */
    public int g() throws IOException {
        return (readByte() & 0xFF) | (readByte() & 0xFF) << 8 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 24;
    }

    private byte readByte() throws IOException {
        if (pos == limit) {
            throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
        }
        return buffer[pos++];
    }

    private void skip(int size) throws IOException {
        if (size < 0 || size > limit - pos) {
            throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
        }
        pos += size;
    }
}
