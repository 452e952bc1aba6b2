/*
 * MeshCommand subtype with no behavior of its own. Both constructors forward unchanged, and the
 * second also passes an args map.
 */
package app.mesh.sync;

import java.util.Map;

import app.control.job.sync.Job;

public class MapParamCommand extends MeshCommand {
    public MapParamCommand(Job job, int meshId, int command, int param, String name) {
        super(job, meshId, command, param, name);
    }

    public MapParamCommand(Job job, int meshId, int command, int param, String name, Map<String, Object> args) {
        super(job, meshId, command, param, name, args);
    }
}
