/*
 * Sends the warmWhite value of a scene setting to one device through UserDeviceManager when run;
 * the fragment argument is not kept.
 */
package app.scene.detail.listeners;

import app.db.entity.Device;
import app.db.entity.SceneSetting;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class WarmWhiteRunnable implements Runnable {
    public final Device device;
    public final SceneSetting state;

    public WarmWhiteRunnable(SceneDetailsFragment fragment, Device device, SceneSetting state) {
        this.device = device;
        this.state = state;
    }

    @Override
    public void run() {
        UserDeviceManager.getInstance().setWarmWhite(device, state.warmWhite);
    }
}
