/*
 * Wraps a byte array and offers text, hex and Base64 views, byte-range comparison, equality by
 * content, and appending to a Buffer2 as a shared segment.
 */
package io.bytes;

import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes.
 */
public class ByteString {
    public final byte[] data;
    /** 0 until hashCode() computes it. */
    public transient int hash;

    public ByteString(byte[] data) {
        this.data = data;
    }

    public String toUtf8String() {
        return new String(data, Util.UTF8);
    }

    public String toBase64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public String toHex() {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask stops negative bytes from printing with a sign, so -1 gives "ff".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** The same bytes with A-Z turned into a-z. */
    public ByteString toAsciiLowercase() {
        byte[] lower = data.clone();
        for (int i = 0; i < lower.length; i++) {
            // Only ASCII A to Z change. Bytes of 0x80 and above are negative here, so they are
            // left alone.
            if (lower[i] >= 'A' && lower[i] <= 'Z') {
                lower[i] += 'a' - 'A';
            }
        }
        return new ByteString(lower);
    }

    public ByteString substring(int beginIndex, int endIndex) {
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** Appends these bytes to the buffer as one shared segment. */
    public void write(Buffer2 buffer) {
        // The segment reads this object's own array, not a copy, so it is marked shared and not
        // owned.
        Segment segment = new Segment(data, 0, data.length, true, false);
        if (buffer.head == null) {
            // An empty buffer gets a one-segment circle linked to itself.
            segment.prev = segment.next = segment;
            buffer.head = segment;
        } else {
            // head.prev is the last segment, so pushing after it appends to the end.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps the two sides so that the byte-array overload does the bounds checks.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Out-of-range offsets or counts return false instead of throwing.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.rangeEquals(data, offset, other, otherOffset, byteCount);
    }

    @Override public boolean equals(Object o) {
        return o == this || (o instanceof ByteString && ((ByteString) o).size() == size()
                && ((ByteString) o).rangeEquals(0, data, 0, size()));
    }

    @Override public int hashCode() {
        int result = hash;
        // A content hash of 0 is computed again on every call, but the result is the same each
        // time.
        return result != 0 ? result : (hash = Arrays.hashCode(data));
    }

    @Override public String toString() {
        return "[size=" + data.length + " hex=" + toHex() + "]";
    }
}
