/*
 * Dialog button listener that closes the access control activity reached through the LoadCallback
 * it holds; the button index is not read.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessExitAltListener implements DialogInterface.OnClickListener {
    public final LocationAccessControlActivity.LoadCallback holder;

    public LocationAccessExitAltListener(LocationAccessControlActivity.LoadCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.activity.finish();
    }
}
