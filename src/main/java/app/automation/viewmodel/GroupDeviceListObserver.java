/*
 * Decides whether a newly emitted device list should replace the list held in
 * DeviceSyncViewModel.lastDevices. It skips the replacement when the membership and names it
 * checks are unchanged, so observers of lastDevices are not woken for nothing.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

public class GroupDeviceListObserver implements Observer<List<Device>> {
    public final DeviceSyncViewModel groupDevicesHolder;

    public GroupDeviceListObserver(final DeviceSyncViewModel groupDevicesHolder) {
        this.groupDevicesHolder = groupDevicesHolder;
    }

    @Override
    public void onChanged(final List<Device> devices) {
        List<Device> lastDevices = this.groupDevicesHolder.lastDevices.getValue();
        // Replaces directly when exactly one side is null or the sizes differ, for example 3
        // stored devices against 4 new ones.
        if (lastDevices != null && devices == null || lastDevices == null && devices != null || lastDevices.size() != devices.size()) {
            this.groupDevicesHolder.lastDevices.setValue(devices);
        } else {
            boolean update = false;
            // With equal sizes, it scans for the first new device that is missing from the stored
            // list (by equals) or whose name differs. Either case stops the scan and triggers one
            // replacement.
            for (Device device : devices) {
                if (lastDevices.contains(device)) {
                    Device lastDevice = lastDevices.get(lastDevices.indexOf(device));
                    if (!lastDevice.name.equals(device.name)) {
                        // On a name change, the new device takes the stored countdown time before
                        // the list is published.
                        device.countdownTime = lastDevice.getCountdownTime();
                        update = true;
                        break;
                    }
                } else {
                    update = true;
                    break;
                }
            }
            // When every device is present and every name matches, lastDevices is left untouched
            // and emits nothing.
            if (update) this.groupDevicesHolder.lastDevices.setValue(devices);
        }
    }
}
