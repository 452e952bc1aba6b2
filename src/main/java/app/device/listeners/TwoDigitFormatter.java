/*
 * Pads number-picker values to at least two digits, so 5 shows as 05 and 123 stays 123. The
 * activity argument is ignored.
 */
package app.device.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class TwoDigitFormatter implements NumberPicker.Formatter {
    public TwoDigitFormatter(PIRSettingsActivity parent) {
    }

    @Override
    public String format(int value) {
        return String.format("%02d", value);
    }
}
