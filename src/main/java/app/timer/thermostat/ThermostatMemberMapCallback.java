/*
 * Observer that rebuilds the list activity's devicesById map from each delivered device list,
 * keyed by serverId.
 */
package app.timer.thermostat;

import java.util.List;

import app.db.entity.Device;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerListActivity;
import androidx.lifecycle.Observer;

public class ThermostatMemberMapCallback implements Observer {
    public final ThermostatTimerListActivity.TimerSetLoader adapter;

    public ThermostatMemberMapCallback(ThermostatTimerListActivity.TimerSetLoader adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(Object o) {
        final List<Device> data = (List<Device>) o;
        // A null delivery keeps the previous map; a non-null one replaces it fully, and of devices
        // sharing a serverId only the last is kept.
        if(data != null) {
            adapter.activity.devicesById.clear();
            for(Device item : data) {
                adapter.activity.devicesById.put(item.serverId, item);
            }
        }
    }
}
