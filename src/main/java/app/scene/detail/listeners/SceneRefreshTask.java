/*
 * Saves the fragment's scene when run, on whatever thread executes the task.
 */
package app.scene.detail.listeners;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class SceneRefreshTask implements Runnable {
    private final SceneDetailsFragment fragment;

    public SceneRefreshTask(SceneDetailsFragment f2) {
        this.fragment = f2;
    }

    @Override
    public void run() {
        fragment.saveScene();

    }
}
