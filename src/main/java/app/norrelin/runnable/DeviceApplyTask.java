/*
 * Runnable that, when run, asks the shared UserDeviceManager instance to set the captured level on
 * the captured device at once. Both values are fixed when the task is built.
 */
package app.norrelin.runnable;

import app.control2.UserDeviceManager;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class DeviceApplyTask implements Runnable {

    public final Device device;
    public final int level;

    public DeviceApplyTask(
            NorreLinDetailsActivity.DeviceViewHolder viewHolder,
            Device device,
            int level) {
        this.device = device;
        this.level = level;
    }

    @Override
    public void run() {
        UserDeviceManager.getInstance().setLevelNow(device, level);
    }
}
