/*
 * Empties the cache's scene map, so later getOrCreateScene calls build fresh entries.
 */
package app.mesh.sync;

public class SceneCacheClearTask implements Runnable {

    public final MeshCache manager;

    public SceneCacheClearTask(MeshCache manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.scenes.clear();
    }
}
