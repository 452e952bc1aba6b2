/*
 * Applies the PIR hold time chosen in an hours, minutes and seconds picker dialog, showing it as
 * zero-padded HH:MM:SS and storing the total in seconds in the PIR setting.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class PirHoldTimeListener implements DialogInterface.OnClickListener {
    public final PIRSettingsActivity activity;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;

    public PirHoldTimeListener(PIRSettingsActivity activity, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondPicker) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String formatted = String.format("%02d:%02d:%02d", hourPicker.getValue(),
                minutePicker.getValue(), secondPicker.getValue());
        activity.holdTime.setText(formatted);
        // Example: 0 h, 5 min, 30 s shows 00:05:30 and stores 0 + 300 + 30 = 330 seconds.
        activity.pirSetting.holdTime = hourPicker.getValue() * 60 * 60 +
                minutePicker.getValue() * 60 + secondPicker.getValue();
    }
}
