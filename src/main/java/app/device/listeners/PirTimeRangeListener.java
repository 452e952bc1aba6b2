/*
 * Applies the PIR night-time window chosen in a dialog with start and end hour and minute pickers.
 * It shows the window as HH:MM-HH:MM and stores the start and end as LocalTime values in the PIR
 * setting.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class PirTimeRangeListener implements DialogInterface.OnClickListener {
    public final PIRSettingsActivity activity;
    public final NumberPicker startHourPicker;
    public final NumberPicker startMinutePicker;
    public final NumberPicker endHourPicker;
    public final NumberPicker endMinutePicker;

    public PirTimeRangeListener(PIRSettingsActivity activity, NumberPicker startHourPicker, NumberPicker startMinutePicker, NumberPicker endHourPicker, NumberPicker endMinutePicker) {
        this.activity = activity;
        this.startHourPicker = startHourPicker;
        this.startMinutePicker = startMinutePicker;
        this.endHourPicker = endHourPicker;
        this.endMinutePicker = endMinutePicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String startTime = String.format("%02d:%02d", startHourPicker.getValue(),
                startMinutePicker.getValue());
        // Example: pickers at 22, 0, 6, 30 give 22:00 and 06:30, shown as 22:00-06:30; the end is
        // not compared with the start, so a window across midnight is kept as given.
        String endTime = String.format("%02d:%02d", endHourPicker.getValue(), endMinutePicker.getValue());
        activity.nightTimeDuration.setText(startTime + "-" + endTime);
        // LocalTime.parse reads the zero-padded HH:mm text; String.format with no arguments
        // returns that text unchanged, since it has no format specifiers.
        activity.pirSetting.nightTimeStart = org.threeten.bp.LocalTime.parse(String.format(startTime));
        activity.pirSetting.nightTimeEnd = org.threeten.bp.LocalTime.parse(String.format(endTime));
    }
}
