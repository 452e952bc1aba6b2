/*
 * Runnable that calls the shared UserDeviceManager's setLevelNow with the device and value
 * captured at construction; the view holder argument is not stored.
 */
package app.norrelin.runnable;

import app.control2.UserDeviceManager;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class DeviceWarmTask implements Runnable {

    public final Device device;
    public final int level;

    public DeviceWarmTask(NorreLinDetailsActivity.DeviceViewHolder viewHolder, Device item, int i) {
        this.device = item;
        this.level = i;
    }

    @Override
    public void run() {
        UserDeviceManager.getInstance().setLevelNow(device, level);
    }
}
