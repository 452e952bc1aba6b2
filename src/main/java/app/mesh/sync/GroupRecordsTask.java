/*
 * An OptionalMapCommand that also keeps the caller's records list; the parent gets the first five
 * arguments, and the remaining values are not stored.
 */
package app.mesh.sync;

import java.util.List;

import app.db.entity.Device;
import app.control.job.sync.Job;

public class GroupRecordsTask extends OptionalMapCommand {

    public List<Device> records;

    public GroupRecordsTask(Job type, int locationId, int groupId, int v, String name, int levelStart, int noLevel, int hasLevel, List<Device> removed, List<Device> records) {
        super(type, locationId, groupId, v, name);
        this.records = records;
    }


}
