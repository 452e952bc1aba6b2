package app.mesh.sync;

import java.util.HashMap;
import java.util.Map;

import app.control.job.sync.Job;

/**
 * All fields are final and are set once by the constructor.
 */
public class MeshCommand {

    public final Job type;

    public final int group;

    public final int level;

    public final int option;

    public final String label;

    public final Map<String, Object> extras;

    /**
     * Each command gets its own new, mutable, empty extras map.
     */
    public MeshCommand(Job type, int locationId, int groupId, int v, String name) {
        this(type, locationId, groupId, v, name, new HashMap<>());
    }

    /**
     * The extras map is stored as passed, so the caller still shares it.
     */
    public MeshCommand(Job type, int locationId, int groupId, int v, String name, Map<String, Object> extras) {
        this.type = type;
        this.group = locationId;
        this.level = groupId;
        this.option = v;
        this.label = name;
        this.extras = extras;
    }
}
