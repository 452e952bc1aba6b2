/*
 * Closes the access control activity held by the share callback when a dialog button is pressed,
 * whatever the button index.
 */
package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessFinishListener implements DialogInterface.OnClickListener {
    public final LocationAccessControlActivity.ShareCallback holder;

    public LocationAccessFinishListener(LocationAccessControlActivity.ShareCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        holder.activity.finish();
    }
}
