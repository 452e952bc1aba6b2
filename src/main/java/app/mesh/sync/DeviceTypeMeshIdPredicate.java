/*
 * Guava predicate that matches a non-null Device whose meshId equals the given one and whose
 * deviceType is in the source's type filters.
 */
package app.mesh.sync;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

public class DeviceTypeMeshIdPredicate implements Predicate {
    public final MeshDiscoverSource source;
    public final int meshId;

    public DeviceTypeMeshIdPredicate(MeshDiscoverSource meshDiscoverSource, int meshId) {
        this.source = meshDiscoverSource;
        this.meshId = meshId;
    }

    @Override
    public boolean apply(@Nullable Object rhs) {
        Device device = (Device) rhs;
        // deviceTypeFilters is read through the source on each call. It therefore sees the list
        // installed by resetDiscovery, and an empty list matches nothing.
        return device != null && this.source.deviceTypeFilters.contains(device.deviceType) &&
                device.meshId == this.meshId;
    }
}
