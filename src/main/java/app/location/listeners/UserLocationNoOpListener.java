/*
 * Dialog button listener for the user location sheet; the constructor keeps no reference and a
 * click runs no code.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.UserLocationBottomSheetDialogFragment;

public class UserLocationNoOpListener implements DialogInterface.OnClickListener {
    public UserLocationNoOpListener(UserLocationBottomSheetDialogFragment userLocationBottomSheetDialogFragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
