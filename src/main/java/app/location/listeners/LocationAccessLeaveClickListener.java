/*
 * Confirm button for leaving a location from the access control screen: shows the loader, then
 * sends leaveSector for the activity's sector with the membership's email;
 * LocationAccessLeaveCallback hides the loader.
 */
package app.location.listeners;

import android.content.DialogInterface;

import app.core.AppState;

import no.elletor.led.ui.location.LocationAccessControlActivity;

public class LocationAccessLeaveClickListener implements DialogInterface.OnClickListener {
    public final LocationAccessControlActivity activity;

    public LocationAccessLeaveClickListener(LocationAccessControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.loader.showLoading();

        AppState.gatewayNetworkManager.leaveSector(activity.sectorUuid,
                activity.membership.email, new LocationAccessLeaveCallback(activity));
    }
}
