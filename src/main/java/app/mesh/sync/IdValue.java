/*
 * Wraps a single int in a final field named value.
 */
package app.mesh.sync;

public class IdValue {
    public final int value;

    public IdValue(int value) {
        this.value = value;
    }
}
