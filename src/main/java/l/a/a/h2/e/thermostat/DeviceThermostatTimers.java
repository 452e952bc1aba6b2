/*
 * Pairs a device with its list of thermostat timers, and gives the pair value equality and a
 * readable string form.
 */
package l.a.a.h2.e.thermostat;

import java.util.List;

import app.db.entity.Device;
import app.db.entity.ThermostatTimer;
import app.mesh.util.MeshStringUtils;

public class DeviceThermostatTimers {

    public Device                  device;
    public List<ThermostatTimer> thermostatTimers;

    public DeviceThermostatTimers(Device device, List<ThermostatTimer> thermostatTimers) {
        this.device = device;
        this.thermostatTimers = thermostatTimers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Equality checks device serverId, then list size, then device uuid, in that order. The
        // timers themselves are not compared, so two pairs with the same device and the same
        // number of different timers are equal.
        DeviceThermostatTimers other = (DeviceThermostatTimers) o;
        if (device.serverId != other.device.serverId) {
            return false;
        }

        if (thermostatTimers.size() != other.thermostatTimers.size()) {
            return false;
        }

        return device.uuid != null ?
                device.uuid.equals(other.device.uuid) :
                other.device.uuid == null;
    }

    @Override
    public String toString() {
        // The device and the list are printed through their own toString.
        final StringBuilder sb = MeshStringUtils.newBuilderWith("DeviceWithThermostatTimer{device=");
        sb.append(device);
        sb.append(", thermostatTimers=").append(thermostatTimers);
        sb.append('}');
        return sb.toString();
    }
}
