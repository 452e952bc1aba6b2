/*
 * Click listener that does nothing, for a device-setting dialog button that needs no action beyond
 * the dialog's own handling. The fragment argument is ignored.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class EmptyDeviceDialogListener implements DialogInterface.OnClickListener {
    public EmptyDeviceDialogListener(ActionDeviceFragment actionDeviceFragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) { }
}
