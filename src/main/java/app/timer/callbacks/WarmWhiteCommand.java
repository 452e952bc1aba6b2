/*
 * Runnable that captures a device and a warm white value when it is built, and sends that value to
 * the device through UserDeviceManager each time it runs.
 */
package app.timer.callbacks;

import app.control2.UserDeviceManager;
import app.db.entity.Device;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class WarmWhiteCommand implements Runnable {
  public final Device device;
  public final int value;

  public WarmWhiteCommand(TimerDetailsActivity.DeviceViewHolder holder, Device device, int value) {
    this.device = device;
    this.value = value;
  }

  @Override
  public void run() {
    UserDeviceManager.getInstance().setWarmWhite(device, value);
  }
}
