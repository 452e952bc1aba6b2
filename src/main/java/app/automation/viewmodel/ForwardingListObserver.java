/*
 * Copies every list it receives, null included, into the holder's devices mediator without any
 * comparison.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

public class ForwardingListObserver implements Observer<List<Device>> {
    public final DeviceListHolder owner;

    public ForwardingListObserver(DeviceListHolder owner) {

        this.owner = owner;
    }

    @Override
    public void onChanged(List<Device> devices) {
        owner.devices.setValue(devices);
    }
}
