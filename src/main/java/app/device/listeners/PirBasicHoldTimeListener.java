/*
 * Applies the basic-light hold time chosen in an hours, minutes and seconds picker dialog: shows
 * it as HH:MM:SS and stores it in the PIR setting as a total count of seconds.
 */
package app.device.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class PirBasicHoldTimeListener implements DialogInterface.OnClickListener {
    public final PIRSettingsActivity activity;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;

    public PirBasicHoldTimeListener(PIRSettingsActivity activity, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker secondPicker) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Each part is zero-padded to two digits, so 1, 2, 3 shows as 01:02:03.
        String formatted = String.format("%02d:%02d:%02d", hourPicker.getValue(),
                minutePicker.getValue(), secondPicker.getValue());
        activity.basicLightHoldTime.setText(formatted);
        // Example: 1 h, 2 min, 3 s gives 3600 + 120 + 3 = 3723 seconds.
        activity.pirSetting.basicLightHoldTime = hourPicker.getValue() * 60 * 60 +
                minutePicker.getValue() * 60 + secondPicker.getValue();
    }
}
