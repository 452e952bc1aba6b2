/*
 * Dialog listener that clears the timer's start and end times and refreshes the time labels. It
 * then refills changedDevices with every value in deviceSettings, so each device with a setting
 * counts as changed, and flags unsaved edits.
 */
package app.timer.callbacks;

import android.content.DialogInterface;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class ClearTimeRangeListener implements DialogInterface.OnClickListener {
  public final TimerDetailsActivity.HeaderViewHolder holder;

  public ClearTimeRangeListener(TimerDetailsActivity.HeaderViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    holder.activity.timer.startTime = null;
    holder.activity.timer.endTime = null;
    TimerDetailsActivity.updateTimeViews(holder.activity);
    holder.activity.changedDevices.clear();
    holder.activity.changedDevices.addAll(holder.activity.deviceSettings.values());
    holder.activity.hasEdits = true;
  }
}
