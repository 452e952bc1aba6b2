/*
 * Runnable that sends a level and duration to the device the manager is currently pairing, via
 * sendLocation on its mesh device; when pairingDevice is null it does nothing.
 */
package app.control2;

import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshDevice;

public class SetDeviceLevelCommand implements Runnable {

    public final UserDeviceManager service;
    public final int level;
    public final int duration;

    public SetDeviceLevelCommand(UserDeviceManager service, int level, int duration) {
        this.level = level;
        this.duration = duration;
        this.service = service;
    }

    @Override
    public void run() {
        // This check guards both the cache lookup and the send.
        if(service.pairingDevice != null) {
            MeshCache meshCache = MeshCache.getInstance();
            MeshDevice device = meshCache.getOrCreateDevice(service.pairingDevice, service.meshLocationId);
            device.sendLocation(service.pairingDevice, level, duration);
        }
    }

}
