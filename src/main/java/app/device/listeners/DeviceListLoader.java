/*
 * A base for Household observers that keeps the callback passed in; subclasses supply onChanged
 * and report through owner.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import app.db.entity.Household;

/**
 * Waits for the selected member, then loads its devices into the callback's activity.
 */
public abstract class DeviceListLoader implements Observer<Household> {
    public final ManageDeviceLoadCallback owner;

    public DeviceListLoader(ManageDeviceLoadCallback owner) {
        this.owner = owner;
    }
}
