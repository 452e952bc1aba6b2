package app.mesh.sync;

import java.util.List;

import app.db.entity.Device;
import app.control.job.sync.Job;

/**
 * Like OptionalMapCommand, but it also keeps the given device list reference in devices. Its
 * command, param and index arguments fill the meshId, commandId and hopCount positions.
 */
public class DeviceListCommand extends OptionalMapCommand {
    public List<Device> devices;

    public DeviceListCommand(Job job, int command, int param, int index, String listName, List<Device> devices) {
        super(job, command, param, index, listName);
        this.devices = devices;
    }
}
