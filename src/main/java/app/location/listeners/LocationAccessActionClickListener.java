/*
 * Row action click for the location access list; it hands the adapter's activity to the static
 * confirmRemoveMember.
 */
package app.location.listeners;

import android.view.View;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessActionClickListener implements View.OnClickListener {
    public final LocationAccessControlActivity.LocationListAdapter holder;

    public LocationAccessActionClickListener(LocationAccessControlActivity.LocationListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        LocationAccessControlActivity.confirmRemoveMember(holder.activity);
    }
}
