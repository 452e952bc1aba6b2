/*
 * Holds the segment list and byte count that ByteString.write appends to.
 */
package io.bytes;

/**
 * Bytes held as a circular list of segments starting at head.
 */
public final class Buffer2 {
    public Segment head;
    public long size;
}
