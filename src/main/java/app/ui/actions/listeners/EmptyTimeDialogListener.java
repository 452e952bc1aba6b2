/*
 * Click listener that does nothing, for a time-setting dialog button that needs no action of its
 * own. The fragment argument is ignored.
 */
package app.ui.actions.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class EmptyTimeDialogListener implements DialogInterface.OnClickListener {
    public EmptyTimeDialogListener(ActionTimeFragment actionTimeFragment) {
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) { }
}
