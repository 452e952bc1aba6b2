/*
 * Sends one device's stored scene level during a live-view restore and updates the progress dialog
 * to show which step of the restore is running.
 */
package app.scene.detail.listeners;

import com.sgas.leddimapp.R;

import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class LiveViewCommandTask implements Runnable {

    private final GroupSceneDetailsFragment fragment;
    /**
     * Zero-based position of this device in the restore sequence; the message adds one.
     */
    private final int index;
    private final Device device;
    private final SceneSetting state;

    public LiveViewCommandTask(GroupSceneDetailsFragment groupSceneDetailsFragment, int index, Device device, SceneSetting state) {
        this.fragment = groupSceneDetailsFragment;
        this.index = index;
        this.device = device;
        this.state = state;
    }

    @Override
    public void run() {
        GroupSceneDetailsFragment groupSceneDetailsFragment = fragment;
        // Shows for example "label 3/7" for index 2 and a restoreCount of 7; setting the message
        // touches the dialog, so the thread running this task must be allowed to update it.
        groupSceneDetailsFragment.progress.setMessage(
                String.format("%s %d/%d",
                        groupSceneDetailsFragment.getString(R.string.sending_live_view_commands),
                        index + 1,
                        fragment.restoreCount)
        );
        // The level is read from state when the task runs, not when it is built.
        UserDeviceManager.getInstance().setLevelChecked(device, state.level);

    }

}
