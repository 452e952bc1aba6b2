/*
 * Applies the end time chosen in the hour and minute pickers to the timer. It then refreshes the
 * time labels and the changed devices and flags unsaved edits.
 */
package app.timer.callbacks;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class EndTimeConfirmListener implements DialogInterface.OnClickListener {
  public final TimerDetailsActivity.HeaderViewHolder holder;
  public final NumberPicker minutePicker;
  public final int[] minuteOptions;
  public final NumberPicker hourPicker;

  public EndTimeConfirmListener(
      TimerDetailsActivity.HeaderViewHolder holder,
      NumberPicker minutePicker,
      int[] minuteOptions,
      NumberPicker hourPicker
  ) {
    this.holder = holder;
    this.minutePicker = minutePicker;
    this.minuteOptions = minuteOptions;
    this.hourPicker = hourPicker;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // When every device supports timers, the picker value is the minute itself. Otherwise the
    // picker only chooses between two options: value 0 maps to minuteOptions[0] and any other
    // value to minuteOptions[1]. For example, with options {0, 30}, picker value 1 gives minute
    // 30.
    int m = holder.activity.allDevicesSupportTimer ? minutePicker.getValue() : (minutePicker.getValue() == 0 ? minuteOptions[0] : minuteOptions[1]);
    // The values are formatted as HH:mm:00 and parsed, so the hour must stay within 0–23 and the
    // minute within 0–59 or parse throws.
    org.threeten.bp.LocalTime newEnd = org.threeten.bp.LocalTime.parse(String.format("%02d:%02d:00", hourPicker.getValue(), m));
    holder.activity.timer.endTime = newEnd;
    TimerDetailsActivity.updateTimeViews(holder.activity);
    TimerDetailsActivity.refreshChangedDevices(holder.activity);
    holder.activity.hasEdits = true;
  }
}
