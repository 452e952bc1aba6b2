/*
 * Runnable that applies one power state to a whole group. It looks up or creates the mesh group
 * under the manager's circadian-helper location id and passes the state straight to setPower, with
 * no per-member work.
 */
package app.control2;

import app.control.PowerState2;
import app.mesh.sync.MeshCache;
import app.mesh.sync.MeshGroup;
import app.db.entity.Group;

public class SetStateCommand implements Runnable {

    public final UserDeviceManager service;
    public final Group deviceKey;
    public final PowerState2 state;

    public SetStateCommand(UserDeviceManager service, Group device, PowerState2 state) {
        this.deviceKey = device;
        this.state = state;
        this.service = service;
    }

    @Override
    public void run() {
        MeshCache meshCache = MeshCache.getInstance();
        MeshGroup meshGroup = meshCache.getOrCreateGroup(deviceKey, UserDeviceManager.locationIdForCircadian(service));
        meshGroup.setPower(state);
    }

}
