/*
 * Runnable that sends one live-view command for a device. It first updates the loading dialog's
 * progress text, then sets the device's level from the timer setting, or sends the setting's power
 * state instead when isNonRelayDevice is false.
 */
package app.timer.callbacks;

import com.sgas.leddimapp.R;

import app.control2.UserDeviceManager;
import app.db.entity.Device;
import app.db.entity.TimerSetting;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class LiveViewLevelTask implements Runnable {
  public final TimerDetailsActivity.HeaderViewHolder holder;
  public final int index;
  public final Device device;
  public final TimerSetting timer;

  public LiveViewLevelTask(TimerDetailsActivity.HeaderViewHolder holder, int index, Device device, TimerSetting timer) {
    this.holder = holder;
    this.index = index;
    this.device = device;
    this.timer = timer;
  }

  @Override
  public void run() {
    // Progress shows index + 1 over liveViewCommandIndex, so index 2 with liveViewCommandIndex 5
    // reads "3/5" after the localized label.
    holder.activity.loadingDialog.setMessage(String.format("%s %d/%d", holder.activity.getString(R.string.sending_live_view_commands), index + 1, holder.liveViewCommandIndex));
    if (device.isNonRelayDevice()) {
      UserDeviceManager.getInstance().setLevel(device, timer.level);
    } else {
      UserDeviceManager.getInstance().setPower(device, timer.power);
    }
  }
}
