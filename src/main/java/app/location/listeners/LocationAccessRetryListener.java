package app.location.listeners;

import android.content.DialogInterface;

import no.elletor.led.ui.location.LocationAccessControlActivity;

/**
 * Retry button: sends the same share request again through LocationAccessControlActivity.
 */
public class LocationAccessRetryListener implements DialogInterface.OnClickListener {
    public final LocationAccessControlActivity.ShareCallback holder;

    public LocationAccessRetryListener(LocationAccessControlActivity.ShareCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Reuses the email, role and partial flag held by the callback; true is passed as the fourth
        // argument.
        LocationAccessControlActivity.shareLocationFor(holder.activity, holder.email, holder.role, true, holder.partial);
    }
}
