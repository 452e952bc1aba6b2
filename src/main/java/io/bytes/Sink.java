/*
 * Declares a destination that takes byteCount bytes from a Buffer2 source and can be flushed,
 * closed and given a Timeout.
 */
package io.bytes;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    void write(Buffer2 source, long byteCount);

    @Override void flush();

    Timeout timeout();

    @Override void close();
}
