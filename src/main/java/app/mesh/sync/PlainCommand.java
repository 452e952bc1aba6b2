/*
 * MeshCommand subtype whose constructor forwards its arguments unchanged.
 */
package app.mesh.sync;

import app.control.job.sync.Job;

public class PlainCommand extends MeshCommand {
    public PlainCommand(Job job, int meshIdIn, int messageType, int hopCount, String name) {
        super(job, meshIdIn, messageType, hopCount, name);
    }
}
