/*
 * Carries no fields; each of the three constructors accepts a Device and numbers and stores none
 * of them.
 */
package app.mesh.sync;

import app.db.entity.Device;

public class MeshCommandParams   {

    public MeshCommandParams(Device item, int value) {
    }

    public MeshCommandParams(Device item, int value, float r, float g) {
    }

    public MeshCommandParams(Device item, int l, int w, int c) {
    }
}
