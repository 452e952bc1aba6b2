/*
 * Runnable that sends a scene update and its setting request to one device over the mesh,
 * resolving the mesh device through the manager's threshold helper and location id.
 */
package app.control2;

import app.mesh.sync.MeshDevice;
import app.db.entity.Device;
import app.db.entity.Scene;
import app.db.entity.SceneSetting;

public class ApplyDeviceUpdateCommand implements Runnable {

    public final UserDeviceManager service;
    public final Device device;
    public final Scene update;
    public final SceneSetting request;

    public ApplyDeviceUpdateCommand(UserDeviceManager service, Device device, Scene update, SceneSetting request) {
        this.device = device;
        this.update = update;
        this.request = request;
        this.service = service;
    }

    @Override
    public void run() {
        MeshDevice meshDevice = UserDeviceManager.powerDeviceForThreshold(service).getOrCreateDevice(device, service.meshLocationId);
        // Tunable-white support is read from the device when the command runs, not when it is
        // built.
        meshDevice.sendDeviceRequest(update, request, device.supportsTunableWhite());
    }

}
