/*
 * Dialog listener that removes the timer's end time and refreshes the time labels. It then empties
 * changedDevices before refreshChangedDevices runs, and marks the screen as having unsaved edits.
 */
package app.timer.callbacks;

import android.content.DialogInterface;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class ClearEndTimeListener implements DialogInterface.OnClickListener {
  public final TimerDetailsActivity.HeaderViewHolder holder;

  public ClearEndTimeListener(TimerDetailsActivity.HeaderViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    holder.activity.timer.endTime = null;
    TimerDetailsActivity.updateTimeViews(holder.activity);
    holder.activity.changedDevices.clear();
    TimerDetailsActivity.refreshChangedDevices(holder.activity);
    holder.activity.hasEdits = true;
  }
}
