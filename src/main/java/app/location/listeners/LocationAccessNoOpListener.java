/*
 * Dialog button listener for the access control screen that does nothing on click and stores no
 * reference.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessNoOpListener implements DialogInterface.OnClickListener {
    public LocationAccessNoOpListener(LocationAccessControlActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
