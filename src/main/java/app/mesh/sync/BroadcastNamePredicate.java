/*
 * Guava predicate that matches a Device whose broadcastName equals the target's broadcastName,
 * ignoring case.
 */
package app.mesh.sync;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

public class BroadcastNamePredicate implements Predicate {
    public final Device target;

    public BroadcastNamePredicate(MeshDiscoverSource meshDiscoverSource, Device target) {
        this.target = target;
    }

    @Override
    public boolean apply(@Nullable Object rhs) {
        // A null device, a null candidate name or a null target name each give false.
        Device device = (Device) rhs;
        if (device != null && device.broadcastName != null && device.broadcastName
                .equalsIgnoreCase(this.target.broadcastName)) {
            return true;
        }
        return false;
    }
}
