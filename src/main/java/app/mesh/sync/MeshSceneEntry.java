/*
 * A scene entry in the mesh cache with owner id -1; it keeps only the scene name, which getName
 * prefixes with "MeshScene: ".
 */
package app.mesh.sync;

import android.os.Handler;

import app.db.entity.Scene;

public class MeshSceneEntry extends CommandSource {

    public String sceneName;

    public MeshSceneEntry(Scene item, int location, MeshCache manager, Handler handler) {
        super(-1, location, manager, handler);
        this.sceneName = item.name;
        Long dbId;
        if((dbId = item.sceneId) != null) dbId.longValue();
    }

    @Override
    public String getName() {
        return "MeshScene: " + this.sceneName;
    }
}
