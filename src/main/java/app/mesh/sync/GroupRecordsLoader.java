/*
 * A MapParamCommand that passes only its first five arguments to the parent; the level values and
 * both device lists are not kept.
 */
package app.mesh.sync;

import java.util.List;

import app.db.entity.Device;
import app.control.job.sync.Job;

public class GroupRecordsLoader extends MapParamCommand {

    public GroupRecordsLoader(Job type, int locationId, int groupId, int v, String name, int levelStart, int noLevel, int hasLevel, List<Device> removed, List<Device> records) {
        super(type, locationId, groupId, v, name);
    }
}
