/*
 * Formats picker numbers with at least two digits, padding with a zero, so 9 shows as 09. The
 * fragment argument is not kept.
 */
package app.ui.actions.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class TwoDigitFormatter implements NumberPicker.Formatter {

    public TwoDigitFormatter(ActionTimeFragment actionTimeFragment) {
    }

    @Override
    public String format(int value) {
        return String.format("%02d", value);
    }
}
