/*
 * Guava predicate that accepts a Device exactly when its deviceType is DimmerGen1; the input must
 * be a non-null Device.
 */
package l.a.a.filter;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

public class DimmerGen1Filter implements Predicate {
    @Override
    public boolean apply(@Nullable Object object) {
        return ((Device)object).deviceType == Device.DeviceType.DimmerGen1;
    }
}
