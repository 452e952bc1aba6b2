/*
 * Forwards a device from an observed source into the owner's device LiveData only when a field
 * that matters here has changed, so observers are not woken by unrelated updates.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import app.db.entity.Device;

public class DeviceChangeObserver2 implements Observer {
    public final DeviceSelectionViewModel owner;

    public DeviceChangeObserver2(DeviceSelectionViewModel owner) {

        this.owner = owner;
    }
    @Override
    public void onChanged(Object device) {
       // Publishes if either side is null, or if name, deviceType, stored-live flag, ledType or
       // cctApplication differ. A device that differs only in, say, its level is dropped.
       if (owner.device.getValue() == null || device == null || !((Device)device).name.equals(owner.device.getValue().name) ||
                !((Device)device).deviceType.equals(owner.device.getValue().deviceType) ||
                ((Device)device).isStoredLive() != owner.device.getValue().isStoredLive() ||
                ((Device)device).ledType != owner.device.getValue().ledType ||
                ((Device)device).cctApplication != owner.device.getValue().cctApplication) {
            owner.device.setValue((Device) device);
        }
    }

}
