/*
 * Sends one scene setting's level to a device and updates the progress text to show which command
 * is being sent.
 */
package app.scene.detail.listeners;

import com.sgas.leddimapp.R;

import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class SceneSendCommandRunnable implements Runnable {
    public final SceneDetailsFragment fragment;
    public final int index;
    public final Device device;
    public final SceneSetting state;

    public SceneSendCommandRunnable(SceneDetailsFragment fragment, int index, Device device, SceneSetting state) {
        this.fragment = fragment;
        this.index = index;
        this.device = device;
        this.state = state;
    }

    @Override
    public void run() {
        // index is zero-based while the count shown starts at one, so the first of five commands
        // reads "<label> 1/5"; pendingSyncCount supplies the total.
        final String message = String.format("%s %d/%d", fragment.getString(R.string.sending_live_view_commands), index + 1, fragment.pendingSyncCount);
        fragment.progress.setProgressText(message);
        // Only the level is sent here; the setting's other fields are not used.
        UserDeviceManager.getInstance().setLevel(device, state.level);
    }
}
