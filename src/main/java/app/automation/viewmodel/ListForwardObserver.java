/*
 * Copies every value it receives, cast to a device list, into the gateway holder's devices
 * mediator with no filtering.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

public class ListForwardObserver implements Observer {
    public final GatewayListHolder owner;

    public ListForwardObserver(GatewayListHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object o) {
        owner.devices.setValue((List<Device>)o);
    }
}
