/*
 * Dialog button listener for the access control screen whose click handler is empty and which
 * keeps no state.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessDismissListener implements DialogInterface.OnClickListener {
    public LocationAccessDismissListener(LocationAccessControlActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
