/*
 * MeshCommand subtype with no behavior of its own. Both constructors forward their arguments
 * unchanged, and the second also passes an args map.
 */
package app.mesh.sync;

import java.util.Map;

import app.control.job.sync.Job;

public class OptionalMapCommand extends MeshCommand {

    public OptionalMapCommand(Job job, int meshId, int commandId, int hopCount, String listName) {
        super(job, meshId, commandId, hopCount, listName);
    }

    public OptionalMapCommand(Job job, int meshId, int commandId, int hopCount, String listName,
                              Map<String, Object> args) {
        super(job, meshId, commandId, hopCount, listName, args);
    }
}
