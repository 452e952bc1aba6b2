/*
 * Pushes a device list into the owning DeviceStateViewModel's devices LiveData only when it
 * differs from the current value.
 */
package app.automation.viewmodel;

import java.util.List;

import androidx.lifecycle.Observer;

public class DeviceChangeObserver implements Observer {
    public final DeviceStateViewModel target;

    public DeviceChangeObserver(DeviceStateViewModel target) {
        this.target = target;
    }

    @Override
    public void onChanged(Object source) {
        List deviceList = (List) source;

        // No current value or a different size publishes at once. With equal sizes the list is
        // published only if some element is missing from the current list by equals, so a pure
        // reordering is not published.
        if (!(this.target.devices.getValue() != null)
                || !(deviceList.size() == ((List) this.target.devices.getValue()).size())) {
            target.devices.setValue(deviceList);
        } else {
            boolean deviceWasChanged = false;
            for (Object device: deviceList) {
                if (!this.target.devices.getValue().contains(device)) {
                    deviceWasChanged = true;
                    break;
                }
            }
            if (deviceWasChanged) {
                this.target.devices.setValue(deviceList);
            }
        }
    }
}
