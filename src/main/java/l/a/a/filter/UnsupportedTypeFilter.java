/*
 * Guava predicate that rejects null and any Device whose type Device.isThermostatAlt reports true;
 * every other device passes.
 */
package l.a.a.filter;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

public class UnsupportedTypeFilter implements Predicate {
    @Override
    public boolean apply(@Nullable Object device) {
        if (device == null) return false;
        Device device1 = (Device)device;
        return !Device.isThermostatAlt(device1.deviceType);
    }
}
