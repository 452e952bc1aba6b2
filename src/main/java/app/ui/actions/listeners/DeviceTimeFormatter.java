/*
 * Formats picker numbers with at least two digits, padding with a zero, so 5 shows as 05. The
 * fragment argument is not kept.
 */
package app.ui.actions.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class DeviceTimeFormatter implements NumberPicker.Formatter {
    public DeviceTimeFormatter(ActionDeviceFragment actionDeviceFragment) {
    }

    @Override
    public String format(int value) {
        return String.format("%02d", value);
    }
}
