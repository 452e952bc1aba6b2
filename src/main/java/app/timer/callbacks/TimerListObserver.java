/*
 * Observer that rebuilds the activity's per-device timer maps from a loaded list. Each loaded
 * setting is stored by device id in deviceSettings and persistedDevices, and enabled ones are also
 * added to newlyAddedDevices. The activity's originalDevices are then applied on top, replacing
 * loaded entries with the same device id. A null list changes nothing, and the adapter is only
 * refreshed when it exists and the loading dialog is not showing.
 */
package app.timer.callbacks;

import java.util.List;

import androidx.lifecycle.Observer;

import app.db.entity.TimerSetting;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class TimerListObserver implements Observer {
  public final TimerDetailsActivity activity;

  public TimerListObserver(TimerDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onChanged(Object t) {
    List<TimerSetting> timers = (List<TimerSetting>) t;
    if (timers != null) {
      activity.deviceSettings.clear();
      activity.persistedDevices.clear();
      activity.newlyAddedDevices.clear();
      for (TimerSetting setting : timers) {
        activity.deviceSettings.put(setting.deviceId, setting);
        activity.persistedDevices.put(setting.deviceId, setting);
        if (setting.enabled) {
          activity.newlyAddedDevices.add(setting);
        }
      }
      for (TimerSetting setting : activity.originalDevices) {
        // put returns the loaded setting being replaced. Removing it keeps a device from being
        // listed both for its loaded setting and for its original one.
        TimerSetting previous = activity.deviceSettings.put(setting.deviceId, setting);
        if (previous != null) {
          activity.newlyAddedDevices.remove(previous);
        }
        activity.persistedDevices.put(setting.deviceId, setting);
        if (setting.enabled) {
          activity.newlyAddedDevices.add(setting);
        }
      }
      if (activity.adapter != null && !activity.loadingDialog.isShowing()) {
        activity.adapter.notifyDataSetChanged();
      }
    }
  }
}
