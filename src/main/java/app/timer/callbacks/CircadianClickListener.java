/*
 * Click handler for the circadian option in a timer device row. It looks up the row's timer
 * setting by the device's server id, leaves only the clicked button selected and turns circadian
 * mode on. It also disables the brightness seek bar and, when it exists, twSeekbar.
 */
package app.timer.callbacks;

import android.view.View;

import app.db.entity.TimerSetting;
import app.db.entity.TimestampedEntity;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class CircadianClickListener implements View.OnClickListener {
  public final TimerDetailsActivity.DeviceViewHolder holder;
  public final View view;

  public CircadianClickListener(
      TimerDetailsActivity.DeviceViewHolder holder,
      TimerDetailsActivity activity,
      View view
  ) {
    this.holder = holder;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    // The device is read from the tag on the row view given to the constructor, not from the
    // clicked view v.
    TimerDetailsActivity.DeviceItem item = (TimerDetailsActivity.DeviceItem) view.getTag();
    final TimestampedEntity device = item.device;
    TimerSetting setting = holder.activity.deviceSettings.get(device.serverId);
    holder.clearPresetSelection();
    v.setSelected(true);
    setting.circadianEnabled = true;
    holder.seekBar.setEnabled(false);
    if (holder.twSeekbar != null) {
      holder.twSeekbar.setEnabled(false);
    }
  }
}
