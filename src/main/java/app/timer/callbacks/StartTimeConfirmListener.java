/*
 * Applies the start time from the hour and minute pickers to the timer and moves any existing end
 * time by the same amount. It then refreshes the time labels and the changed devices and flags
 * unsaved edits.
 */
package app.timer.callbacks;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class StartTimeConfirmListener implements DialogInterface.OnClickListener {
  public final TimerDetailsActivity.HeaderViewHolder holder;
  public final NumberPicker hourPicker;
  public final NumberPicker minutePicker;

  public StartTimeConfirmListener(
      TimerDetailsActivity.HeaderViewHolder holder,
      NumberPicker hourPicker,
      NumberPicker minutePicker
  ) {
    this.holder = holder;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    org.threeten.bp.LocalTime newStart = org.threeten.bp.LocalTime.parse(String.format("%02d:%02d:00", hourPicker.getValue(), minutePicker.getValue()));
    // The duration is measured from the old start, so startTime is replaced only afterwards. For
    // example, 08:00–09:30 moved to 10:00 becomes 10:00–11:30. A span past midnight, such as
    // 22:00–01:00, gives −1260 minutes, and plusMinutes wraps, so a start of 23:00 gets an end of
    // 02:00.
    if (holder.activity.timer.endTime != null) {
      // keep the previous duration by shifting the end time along with the new start
      holder.activity.timer.endTime = newStart.plusMinutes(holder.activity.timer.startTime.until(holder.activity.timer.endTime, org.threeten.bp.temporal.ChronoUnit.MINUTES));
    } else {
      holder.activity.timer.endTime = null;
    }
    holder.activity.timer.startTime = newStart;
    TimerDetailsActivity.updateTimeViews(holder.activity);
    TimerDetailsActivity.refreshChangedDevices(holder.activity);
    holder.activity.hasEdits = true;
  }
}
