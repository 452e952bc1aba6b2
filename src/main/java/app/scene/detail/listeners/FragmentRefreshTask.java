/*
 * Dismisses the group scene fragment's progress dialog when run; it must run on the UI thread,
 * since it touches a dialog.
 */
package app.scene.detail.listeners;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class FragmentRefreshTask implements Runnable {

    private final GroupSceneDetailsFragment fragment;

    public FragmentRefreshTask(GroupSceneDetailsFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.progress.dismiss();

    }
}
