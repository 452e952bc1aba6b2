/*
 * Holds an integer id together with a byte array payload.
 */
package app.mesh.sync;

public class IdPayload {
    public final int id;
    public final byte[] payload;

    public IdPayload(int id, byte[] payload) {
        this.id = id;
        this.payload = payload;
    }
}
