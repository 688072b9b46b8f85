// Working replacement for the protobuf "micro" runtime's coded output (CodedOutputStreamMicro), kept under
// the obfuscated name and member names that the generated messages call. Writes the protobuf wire format to bytes.
package com.google.a.a;

import java.io.IOException;
import java.nio.charset.Charset;

public final class b_2 {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final byte[] buffer;
    private int pos;

    public b_2(byte[] buffer) {
        this.buffer = buffer;
    }

    void checkNoSpaceLeft() {
        if (pos != buffer.length) {
            throw new IllegalStateException("Did not write as much data as expected.");
        }
    }

    /** writeString. */
    public void a(int field, String value) throws IOException {
        byte[] bytes = value.getBytes(UTF_8);
        writeTag(field, 2);
        writeVarint(bytes.length);
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    /** writeInt32: a negative value goes out sign-extended as 10 bytes. */
    public void a(int field, int value) throws IOException {
        writeTag(field, 0);
        writeVarint(value);
    }

    /** writeInt64. */
    public void a(int field, long value) throws IOException {
        writeTag(field, 0);
        writeVarint(value);
    }

    /** writeBool. */
    public void a(int field, boolean value) throws IOException {
        writeTag(field, 0);
        writeByte(value ? 1 : 0);
    }

    /** writeFloat: fixed 32 bits, little-endian. */
    public void a(int field, float value) throws IOException {
        writeTag(field, 5);
        int bits = Float.floatToIntBits(value);
        for (int i = 0; i < 32; i += 8) {
            writeByte(bits >> i);
        }
    }

    /** writeMessage: length-prefixed with the message's (cached) size. */
    public void a(int field, d_2 value) throws IOException {
        writeTag(field, 2);
        writeVarint(value.a());
        value.a(this);
    }

    /** computeStringSize. */
    public static int b(int field, String value) {
        return b(field) + a(value);
    }

    /** computeInt32Size. */
    public static int b(int field, int value) {
        return b(field) + varintSize(value);
    }

    /** computeInt64Size. */
    public static int b(int field, long value) {
        return b(field) + varintSize(value);
    }

    /** computeMessageSize. */
    public static int b(int field, d_2 value) {
        int size = value.a();
        return b(field) + varintSize(size) + size;
    }

    /** computeTagSize. */
    public static int b(int field) {
        return varintSize(field << 3);
    }

    /** computeStringSizeNoTag. */
    public static int a(String value) {
        int length = value.getBytes(UTF_8).length;
        return varintSize(length) + length;
    }

    private static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    private void writeTag(int field, int wireType) throws IOException {
        writeVarint(field << 3 | wireType);
    }

    private void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    private void writeByte(int value) throws IOException {
        if (pos == buffer.length) {
            throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
        buffer[pos++] = (byte) value;
    }
}
