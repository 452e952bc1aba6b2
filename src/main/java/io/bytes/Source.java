/*
 * Declares an origin whose read takes a Buffer2 sink and a byteCount and returns a long, with a
 * Timeout and close.
 */
package io.bytes;

import java.io.Closeable;

public interface Source extends Closeable {

    @Override void close();

    long read(Buffer2 sink, long byteCount);

    Timeout timeout();
}
