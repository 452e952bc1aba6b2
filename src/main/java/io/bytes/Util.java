/*
 * Static helpers used by the byte classes: an array-range comparison, an offset-and-count bounds
 * check, a way to throw checked exceptions without declaring them, and byte-order reversal for int
 * and short values.
 */
package io.bytes;

import java.nio.charset.Charset;

public final class Util {
	
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /** Byte-wise equality check of two array ranges. */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        // No bounds checks are made here: both ranges must lie inside their arrays, or
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < length; i++) {
            if (a[i + aOffset] != b[i + bOffset]) return false;
        }
        return true;
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // (offset | count) < 0 is true when either value is negative, because OR keeps any sign
        // bit. arrayLength - offset is used instead of offset + count to avoid overflow. Example:
        // length 10, offset 8, count 3 fails because 10 - 8 = 2 < 3.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
        }
    }

    public static void sneakyRethrow(final Throwable t) {
        // T is inferred as RuntimeException, so no throws clause is needed. The cast in
        // sneakyThrow2 is erased at run time, so the original Throwable, checked or not, is thrown
        // unchanged.
        Util.<RuntimeException>sneakyThrow2(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow2(Throwable t) throws T {
        throw (T) t;
    }

    public static int reverseBytesInt(int i) {
        // Example: 0x11223344 becomes 0x44332211. Using >>> keeps the top byte from
        // sign-extending.
        return (i & 0xff000000) >>> 24
                | (i & 0xff0000) >>> 8
                | (i & 0xff00) << 8
                | (i & 0xff) << 24;
    }

    public static short reverseBytesShort(short s) {
        // Masking to 16 bits first stops sign extension. Example: 0x1234 becomes 0x3412, and
        // 0x0080 becomes (short) 0x8000.
        int i = s & 0xffff;
        int reversed = (i & 0xff00) >>> 8
                | (i & 0xff) << 8;
        return (short) reversed;
    }
}
