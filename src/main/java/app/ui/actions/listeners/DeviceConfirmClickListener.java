/*
 * Copies the values chosen in a picker dialog into the device setting fragment's duration when the
 * dialog is confirmed, then marks the fragment changed and redraws its list.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class DeviceConfirmClickListener implements DialogInterface.OnClickListener {
    public final ActionDeviceFragment fragment;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker valuePicker;

    public DeviceConfirmClickListener(ActionDeviceFragment actionDeviceFragment, NumberPicker hourPicker, NumberPicker minutePicker, NumberPicker valuePicker) {
        this.fragment = actionDeviceFragment;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.valuePicker = valuePicker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // type 3 is set in hours and minutes, the others take a single value
        if (fragment.typeIndex == 3) {
            // For type 3 the duration is stored in seconds, e.g. 2 hours and 30 minutes gives
            // 2*3600 + 30*60 = 9000.
            int newDuration = hourPicker.getValue() * 60 * 60;
            newDuration += minutePicker.getValue() * 60;
            fragment.duration = newDuration;
        } else {
            // Other types store the single picker value as it is, with no unit conversion.
            fragment.duration = valuePicker.getValue();
        }
        fragment.changed = true;
        fragment.refreshList();
    }
}
