/*
 * Guava predicate that keeps Device objects whose broadcastName equals the name fixed at
 * construction; the input and its name must be non-null, since equals is called on them.
 */
package l.a.a.filter;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

public class BroadcastNameFilter implements Predicate {
    public final String broadcastName;

    public BroadcastNameFilter(String broadcastName) {
        this.broadcastName = broadcastName;
    }

    @Override
    public boolean apply(@Nullable Object object) {
        Device device = (Device)object;
        return device.broadcastName.equals(this.broadcastName);
    }
}
