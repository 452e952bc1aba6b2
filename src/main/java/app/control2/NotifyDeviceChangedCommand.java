/*
 * Runnable that posts an AstroDevice event for the given device on the default event bus, but only
 * while the manager's pendingPirSettings is non-null; otherwise it does nothing.
 */
package app.control2;

import app.core.AstroDevice;
import app.db.entity.Device;

import app.eventbus.EventBus;

public class NotifyDeviceChangedCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;

    public NotifyDeviceChangedCommand(UserDeviceManager service, Device device) {
        this.device = device;
        this.service = service;
    }

    @Override
    public void run() {
        if(service.pendingPirSettings != null) {
            EventBus.getDefault().post(new AstroDevice(device));
        }
    }

}
