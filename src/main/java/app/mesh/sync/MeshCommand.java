/*
 * An immutable command record: the constructors store their arguments in final fields, with stage
 * taking locationId, step groupId, total v and message name.
 */
package app.mesh.sync;

import java.util.HashMap;
import java.util.Map;

import app.control.job.sync.Job;

public class MeshCommand {

    public final Job job;

    public final int stage;

    public final int step;

    public final int total;

    public final String message;

    public final Map<String, Object> extras;

    public MeshCommand(Job type, int locationId, int groupId, int v, String name) {
        // Gives each command its own empty HashMap for extras.
        this(type, locationId, groupId, v, name, new HashMap<>());
    }

    public MeshCommand(Job type, int locationId, int groupId, int v, String name, Map<String, Object> extras) {
        this.job = type;
        this.stage = locationId;
        this.step = groupId;
        this.total = v;
        this.message = name;
        this.extras = extras;
    }
}
