package app.scene.detail.listeners;

import no.elletor.led.ui.scene.SceneDetailsFragment;

/**
 * Wraps a single progress.dismiss() call so it can be posted as a Runnable.
 */
public class SceneDetailsRefreshRunnable implements Runnable {
    public final SceneDetailsFragment fragment;

    public SceneDetailsRefreshRunnable(SceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progress.dismiss();
    }
}
