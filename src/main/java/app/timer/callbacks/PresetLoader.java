/*
 * Runnable that rebuilds the activity's preset map from scratch. Each device for which
 * isRgbcctDevice is true gets a default preset list from UiHelper, and other devices get no entry.
 */
package app.timer.callbacks;

import app.db.entity.Device;
import app.util.UiHelper;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class PresetLoader implements Runnable {
  public final TimerDetailsActivity activity;

  public PresetLoader(TimerDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.presetsByDevice.clear();
    for (Device device : activity.devices) {
      if (device.isRgbcctDevice()) {
        activity.presetsByDevice.put(device, UiHelper.buildDefaultPresetList(device, activity));
      }
    }
  }
}
