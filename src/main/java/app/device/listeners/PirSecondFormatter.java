/*
 * Formats second picker values as two digits, so 9 shows as 09; the activity argument is not kept.
 */
package app.device.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class PirSecondFormatter implements NumberPicker.Formatter {
    public PirSecondFormatter(PIRSettingsActivity activity) {
    }

    @Override
    public String format(int value) {
        return String.format("%02d", value);
    }
}
