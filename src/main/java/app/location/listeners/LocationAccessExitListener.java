/*
 * Closes the access control activity held by the LoadCallback when a dialog button is pressed,
 * whatever the button index.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessExitListener implements DialogInterface.OnClickListener {
    public final LocationAccessControlActivity.LoadCallback holder;

    public LocationAccessExitListener(LocationAccessControlActivity.LoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.activity.finish();
    }
}
