/*
 * Guava predicate that accepts only devices that report themselves as non-relay. The constructor
 * ignores its adapter argument and the class keeps no state.
 */
package app.group.listeners;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import app.db.entity.Device;

import no.elletor.led.ui.group.GroupControlActivity;

public class ActiveDevicePredicate implements Predicate {
    public ActiveDevicePredicate(GroupControlActivity.DeviceAdapter owner) {
    }

    @Override
    public boolean apply(@Nullable Object device) {
        return ((Device) device).isNonRelayDevice();
    }
}
