/*
 * Click listener for a dialog button on the admin location sheet; it stores nothing and its click
 * handler has an empty body.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.AdminLocationBottomSheetDialogFragment;

public class AdminLocationDialogListener implements DialogInterface.OnClickListener {
    public AdminLocationDialogListener(AdminLocationBottomSheetDialogFragment adminLocationBottomSheetDialogFragment) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
