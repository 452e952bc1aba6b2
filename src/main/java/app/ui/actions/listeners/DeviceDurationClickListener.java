/*
 * Stores the hour chosen in a dialog as the device fragment's hold time, marks the fragment
 * changed and redraws its list.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class DeviceDurationClickListener implements DialogInterface.OnClickListener {
    public final ActionDeviceFragment fragment;
    public final NumberPicker picker;

    public DeviceDurationClickListener(ActionDeviceFragment actionDeviceFragment, NumberPicker picker) {
        this.fragment = actionDeviceFragment;
        this.picker = picker;
    }

    public void onClick(DialogInterface dialogInterface, int buttonIndex) {
        // The picker holds whole hours and holdTime holds seconds, e.g. 3 becomes 3*3600 = 10800.
        fragment.holdTime = picker.getValue() * 60 * 60;
        fragment.changed = true;
        fragment.refreshList();
    }
}
