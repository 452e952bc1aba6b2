/*
 * Dialog button listener tied to a share callback; it keeps no reference and its click handler
 * does nothing.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessCancelListener implements DialogInterface.OnClickListener {
    public LocationAccessCancelListener(LocationAccessControlActivity.ShareCallback holder) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
