package app.scene.detail.listeners;

import app.db.entity.Device;
import app.control2.UserDeviceManager;

import no.elletor.led.ui.scene.SceneDetailsFragment;

public class DeviceSetLevelRunnable implements Runnable {

    public final Device device;
    public final int level;

    public DeviceSetLevelRunnable(SceneDetailsFragment.DeviceViewHolder holder, Device device, int level) {
        this.device = device;
        this.level = level;
    }

    @Override
    public void run() {
        // The level value is sent through setWarmWhite. The holder argument is not stored.
        UserDeviceManager.getInstance().setWarmWhite(device, level);
    }

}
