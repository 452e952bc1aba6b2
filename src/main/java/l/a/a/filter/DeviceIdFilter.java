/*
 * Guava predicate that keeps SceneSetting objects whose deviceId equals the id fixed at
 * construction, compared as primitive longs; input must be a non-null SceneSetting.
 */
package l.a.a.filter;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.SceneSetting;

public class DeviceIdFilter implements Predicate {
    public final long deviceId;

    public DeviceIdFilter(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean apply(@Nullable Object object) {
        SceneSetting sceneSetting = (SceneSetting)object;
        return sceneSetting.deviceId == this.deviceId;
    }
}
