/*
 * Presents a byte range held in a chain of Buffer2 segments as a ByteString without copying those
 * segments' arrays into one. The constructor walks the buffer's segments twice: first to count how
 * many cover the requested byte count, then to record each segment's array, its start offset and
 * the cumulative end position of its bytes. Byte lookups, comparisons, hashing, copying and
 * writing all map a logical position to a segment through segmentIndex and directory. Text, hex,
 * Base64, substring and lowercase conversions first build a contiguous ByteString with
 * asByteString and delegate to it.
 */
package io.bytes;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    /**
     * Byte arrays of the covered segments in buffer order. Each is the source segment's own array,
     * so its valid bytes start at the offset recorded in directory rather than at zero.
     */
    public final transient byte[][] segments;
    /**
     * Two halves of equal length. Entries 0..n-1 hold each segment's exclusive end position within
     * this string, cumulative, so the last one equals size(). Entries n..2n-1 hold where that
     * segment's bytes begin inside its array. Example: segments with 8 bytes from array offset 2
     * and 5 bytes from offset 0, cut to 10 bytes, give {8, 10, 2, 0}.
     */
    public final transient int[] directory;

    public SegmentedByteString(Buffer2 buffer, int byteCount) {
        // Passes null as the base byte array. Bytes are reached through segments and directory
        // instead, which is why the operations below are overridden.
        super(null);
        // Throws ArrayIndexOutOfBoundsException unless 0 <= byteCount <= buffer.size.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        Segment head = buffer.head;
        int byteCountCurrent = 0;
        int segments = 0;

        // The first pass only counts segments, so both arrays can be sized exactly. It stops at
        // the first segment whose bytes reach or pass byteCount, and an empty segment in the chain
        // fails with AssertionError.
        while (byteCountCurrent < byteCount) {
            if (head.limit == head.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            byteCountCurrent += head.limit - head.pos;
            segments++;
            head = head.next;
        }

        this.segments = new byte[segments][];
        this.directory = new int[segments * 2];

        head = buffer.head; // Reset head to fill in segments and directory.
        int seg = 0;
        byteCountCurrent = 0;

        // The second pass fills both halves of directory. The clamp below trims the last segment
        // so that size() equals byteCount rather than that segment's full length.
        while (byteCountCurrent < byteCount) {
            this.segments[seg] = head.data;
            byteCountCurrent += head.limit - head.pos;

            // Take the buffer data up to the RHS of the range.
            if (byteCountCurrent > byteCount) {
                byteCountCurrent = byteCount;
            }

            this.directory[seg] = byteCountCurrent;
            this.directory[this.segments.length + seg] = head.pos;
            // The segment's array is now referenced from this string as well, so the source
            // segment is flagged as shared.
            head.shared = true;
            seg++;
            head = head.next;
        }
    }

    @Override public String toUtf8String() {
        return asByteString().toUtf8String();
    }

    /**
     * Equal to any ByteString of the same size and bytes, whichever subclass holds them; the bytes
     * are compared segment by segment through rangeEquals.
     */
    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            return that.size() == size() && rangeEquals(0, that, 0, size());
        }
        return false;
    }

    @Override public byte getByte(int pos) {
        // Checks pos against the total size, which is the last cumulative end. Example with
        // directory {8, 10, 2, 0}: pos 9 falls in segment 1, whose logical start is directory[0] =
        // 8 and array offset directory[3] = 0, so segments[1][1] is read. pos 7 maps to segment 0
        // and reads segments[0][9].
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        // Logical position where this segment starts: 0 for the first segment, otherwise the
        // previous segment's end.
        int segmentPos = segment == 0 ? 0 : directory[segment - 1];
        int segmentOffset = directory[segments.length + segment];
        return segments[segment][pos - segmentPos + segmentOffset];
    }

    @Override public String toBase64() {
        return asByteString().toBase64();
    }

    /**
     * Gives the same value as Arrays.hashCode over toByteArray() without building that array:
     * start at 1, then multiply by 31 and add each byte in order. The result is cached in hash. A
     * hash that comes out as 0 looks the same as one not yet computed, so it is recalculated on
     * every call.
     */
    @Override public int hashCode() {
        int result = hash;
        if (result != 0) return result;

        result = 1;
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentOffset = directory[segmentCount + s];
            int segmentPos = directory[s];
            // Bytes held by this segment: its end minus the previous segment's end, which is
            // carried in pos.
            int segmentSize = segmentPos - pos;

            int end = segmentOffset + segmentSize;
            for (int i = segmentOffset; i < end; i++) {
                result = result * 31 + segment[i];
            }
            pos = segmentPos;
        }

        return hash = result;
    }

    /**
     * Compares one segment at a time, handing each piece to other's byte-array rangeEquals, which
     * checks bounds on its side. Example with directory {8, 10, 2, 0}, offset 6 and byteCount 4:
     * segment 0 supplies min(4, 8 - 6) = 2 bytes from array offset 8, then segment 1 supplies the
     * other 2 from array offset 0.
     */
    @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount) return false;

        int seg = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentPos = seg == 0 ? 0 : directory[seg - 1];
            // The expression reduces to directory[seg] - offset: the bytes left in this segment
            // from offset onward, capped by what is still to be compared.
            int segmentSize = Math.min(byteCount, directory[seg] - segmentPos + segmentPos - offset);
            // Turns the logical offset into an index inside this segment's array by adding the
            // segment's start offset.
            int segmentOffset = offset - segmentPos + directory[segments.length + seg];
            if (!other.rangeEquals(otherOffset, segments[seg], segmentOffset, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
            seg++;
        }
        return true;
    }

    /**
     * Walks the segments the same way as the ByteString overload. Both ranges are bounds-checked
     * first, so an out-of-range request returns false instead of throwing.
     */
    @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount //
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

        int seg = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentPos = seg == 0 ? 0 : directory[seg - 1];
            int segmentSize = Math.min(byteCount, directory[seg] - segmentPos + segmentPos - offset);
            int segmentOffset = offset - segmentPos + directory[segments.length + seg];
            if (!Util.rangeEquals(segments[seg], segmentOffset, other, otherOffset, segmentSize)) {
                return false;
            }

            offset += segmentSize;
            otherOffset += segmentSize;
            byteCount -= segmentSize;
            seg++;
        }
        return true;
    }

    @Override public int size() {
        return directory[segments.length - 1];
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return asByteString().substring(beginIndex, endIndex);
    }

    @Override public ByteString toAsciiLowercase() {
        return asByteString().toAsciiLowercase();
    }

    /**
     * Copies each segment's slice into one new array at its logical position, tracked by pos as
     * the running end of the previous segment.
     */
    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        for (int s = 0, segmentCount = segments.length, pos = 0; s < segmentCount; s++) {
            int segmentOffset = directory[segmentCount + s];
            int segmentPos = directory[s];

            int segmentSize = segmentPos - pos;
            System.arraycopy(segments[s], segmentOffset, result, pos, segmentSize);
            pos = segmentPos;
        }
        return result;
    }

    @Override public String toHex() {
        return asByteString().toHex();
    }

    /**
     * Appends one new Segment per stored piece to the end of buffer's circular list, passing the
     * stored arrays themselves with each piece's start and end offsets. It then adds the total
     * byte count to buffer.size. In an empty buffer the first segment is linked to itself as its
     * own prev and next; each later segment is pushed after the current tail, head.prev.
     */
    @Override public void write(Buffer2 buffer) {
        int pos = 0;
        for (int s = 0, segmentCount = segments.length; s < segmentCount; s++) {
            int segmentOffset = directory[segmentCount + s];
            int segmentPos = directory[s];

            int segmentSize = segmentPos - pos;
            Segment segment = new Segment(segments[s], segmentOffset, segmentOffset + segmentSize,
                    true, false);

            if (buffer.head == null) {
                segment.prev = segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }

            pos = segmentPos;
        }
        buffer.size += (long) pos;
    }

    /**
     * Finds the segment that contains logical position pos. The first half of directory holds
     * exclusive ends, so the wanted segment is the first one whose end is at least pos + 1. An
     * exact hit means pos is that segment's last byte; otherwise the insertion point from ~i is
     * the answer. With ends {8, 10}: pos 7 finds 8 at index 0, and pos 8 misses 9 and gets
     * insertion point 1.
     */
    public final int segmentIndex(int pos) {
        // See if the requested index needs an exact match or can be anywhere within a range.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Copies all bytes into a plain ByteString. The text, hex, Base64, substring, lowercase and
     * toString methods each call this, so each of them pays for a full copy on every call.
     */
    public final ByteString asByteString() {
        return new ByteString(toByteArray());
    }

    @Override public String toString() {
        return asByteString().toString();
    }
}
