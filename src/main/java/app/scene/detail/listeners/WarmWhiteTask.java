/*
 * Sends a device's warm-white value from a scene setting to the shared UserDeviceManager.
 */
package app.scene.detail.listeners;

import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.db.entity.SceneSetting;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class WarmWhiteTask implements Runnable {
    private final Device device;
    private final SceneSetting state;

    public WarmWhiteTask(GroupSceneDetailsFragment fragment, Device device, SceneSetting state) {
        this.device = device;
        this.state = state;
    }

    @Override
    public void run() {
        // warmWhite is read from state when the task runs, so a change made after the task was
        // built is the value sent.
        UserDeviceManager.getInstance().setWarmWhite(device, state.warmWhite);
    }
}
