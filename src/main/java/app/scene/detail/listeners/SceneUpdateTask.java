/*
 * Closes the scene screen by calling the fragment's static closeScreen helper when run.
 */
package app.scene.detail.listeners;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class SceneUpdateTask implements Runnable {
    private final SceneDetailsFragment fragment;

    public SceneUpdateTask(SceneDetailsFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        SceneDetailsFragment.closeScreen(fragment);
    }

}
