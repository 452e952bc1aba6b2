/*
 * LiveData observer that records the thermostat settings delivered for one device in the
 * activity's thermostats map, keyed by that device's serverId.
 */
package app.scene.detail.listeners;

import app.db.entity.Device;
import app.db.entity.ThermostatSettings;

import no.elletor.led.ui.scene.AwayDetailsActivity;
import androidx.lifecycle.Observer;

public class AwayDetailsObserver implements Observer {
    public final AwayDetailsActivity.DevicesObserver holder;
    public final Device device;

    public AwayDetailsObserver(AwayDetailsActivity.DevicesObserver holder, Device device) {
        this.holder = holder;
        this.device = device;
    }

    @Override
    public void onChanged(Object data) {
        ThermostatSettings settings = (ThermostatSettings) data;
        // Only the first value is kept: once a non-null entry exists for the id, later updates are
        // ignored.
        if (holder.activity.thermostats.get(device.serverId) == null) {
            holder.activity.thermostats.put(device.serverId, settings);
        }
    }
}
