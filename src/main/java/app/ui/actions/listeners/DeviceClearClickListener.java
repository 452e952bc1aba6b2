/*
 * When the dialog button is clicked, sets the device setting's duration to zero, marks the
 * fragment as changed and redraws its list.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class DeviceClearClickListener implements DialogInterface.OnClickListener {
    public final ActionDeviceFragment fragment;

    public DeviceClearClickListener(ActionDeviceFragment actionDeviceFragment) {
        this.fragment = actionDeviceFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.duration = 0;
        fragment.changed = true;
        fragment.refreshList();
    }
}
