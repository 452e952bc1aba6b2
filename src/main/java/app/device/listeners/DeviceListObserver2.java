/*
 * Each change to the device list swaps the previous devices in the activity's shared items list
 * for the new ones, marks the list ready, then queues a background DeviceStatusUpdater to
 * recompute failure flags.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.core.AppState;
import app.db.entity.Device;

import no.elletor.led.ui.device.ManageDeviceActivity;

public class DeviceListObserver2 implements Observer<List<Device>> {
    public final ManageDeviceActivity.DeviceObserver owner;

    public DeviceListObserver2(ManageDeviceActivity.DeviceObserver owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(final List<Device> devices) {
        // Old devices leave items before the field is overwritten, so items never holds two
        // generations at once.
        owner.activity.items.removeAll(owner.activity.devices);
        owner.activity.devices = devices;
        owner.activity.items.addAll(devices);

        ManageDeviceActivity.updateListReady(owner.activity);

        AppState.runInBackground(new DeviceStatusUpdater(this));
    }

}
