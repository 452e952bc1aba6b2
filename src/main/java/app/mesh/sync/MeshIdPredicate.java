/*
 * Guava predicate that accepts a non-null Device whose meshId equals the value given at
 * construction. Null input gives false.
 */
package app.mesh.sync;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

public class MeshIdPredicate implements Predicate {
    public final int meshId;

    public MeshIdPredicate(MeshDiscoverSource meshDiscoverSource, int meshId) {
        this.meshId = meshId;
    }

    @Override
    public boolean apply(@Nullable Object rhs) {
        Device device = (Device) rhs;
        return device != null && device.meshId == this.meshId;
    }
}
