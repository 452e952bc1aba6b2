/*
 * Stores a thermostat device's settings in the fragment's thresholds map under the device
 * serverId, keeping only the first value that arrives.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import app.db.entity.Device;
import app.db.entity.ThermostatSettings;

public class DeviceStateObserver implements Observer<ThermostatSettings> {

    private final DeviceListObserver parent;
    private final Device device;

    public DeviceStateObserver(DeviceListObserver deviceListObserver, Device device) {
        this.parent = deviceListObserver;
        this.device = device;
    }

    @Override
    public void onChanged(ThermostatSettings thermostatSettings) {
        // A non-null entry is never overwritten, so later database changes do not replace the
        // settings first shown.
        if (parent.fragment.thresholds.get(device.serverId) == null) {
            parent.fragment.thresholds.put(device.serverId, thermostatSettings);
        }
    }
}
