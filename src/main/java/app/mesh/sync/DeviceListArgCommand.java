package app.mesh.sync;

import java.util.List;

import app.db.entity.Device;
import app.control.job.sync.Job;

/**
 * MeshCommand subtype built through MapParamCommand. Its command, param and index arguments fill
 * that constructor's meshId, command and param positions.
 */
public class DeviceListArgCommand extends MapParamCommand {
    public DeviceListArgCommand(Job job, int command, int param, int index, String listName,
                                List<Device> devices) {
        super(job, command, param, index, listName);
    }
}
