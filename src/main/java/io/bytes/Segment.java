/*
 * A node of a Buffer2's circular segment list; push splices a new segment in after this one.
 */
package io.bytes;

/**
 * A piece of a buffer: the readable bytes data[pos..limit), linked into the buffer's circular
 * list. A shared segment's array is also referenced elsewhere, so it must not be written.
 */
public final class Segment {
    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public boolean owner;
    public Segment next;
    public Segment prev;

    public Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Links segment in after this one and returns it. */
    public Segment push(Segment segment) {
        // The new segment's links are set from the old next before the neighbours change. With a
        // lone self-linked segment, the two segments end up pointing at each other.
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
