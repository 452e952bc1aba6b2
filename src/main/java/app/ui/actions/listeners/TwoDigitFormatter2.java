/*
 * Number picker formatter that pads each value to at least two digits with a leading zero, so 5
 * shows as "05" and 12 stays "12".
 */
package app.ui.actions.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class TwoDigitFormatter2 implements NumberPicker.Formatter {

    public TwoDigitFormatter2(ActionTimeFragment fragment) {
    }

    @Override
    public String format(int value) {
        return String.format("%02d", value);
    }
}
