/*
 * Runs one brightness command: the device and level are fixed when the task is built, and run()
 * passes them to the shared UserDeviceManager, on whatever thread executes the task.
 */
package app.scene.detail.listeners;

import app.control2.UserDeviceManager;
import app.db.entity.Device;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class BrightnessTask implements Runnable {

    private final Device device;
    private final int level;

    public BrightnessTask(GroupSceneDetailsFragment.ViewHolder viewHolder, Device device, int level) {
        this.device = device;
        this.level = level;
    }

    @Override
    public void run() {
        UserDeviceManager.getInstance().setLevel(device, level);

    }
}
