/*
 * Network callback that replaces the activity's invitation list with the messages of a
 * NotificationsResponse and then refreshes the sector adapter.
 */
package app.location.listeners;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.location.LocationListActivity;

import app.model.response.NotificationsResponse;

public class SectorsLoadCallback implements NetworkManager.ResultCallback {
    public final LocationListActivity activity;

    public SectorsLoadCallback(LocationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object response, Exception exception) {
        NotificationsResponse result = (NotificationsResponse) response;
        // A null response or a reported exception leaves the previous list and display untouched.
        if (result != null) {
            if (exception == null) {
                activity.invitations = result.messages;
                activity.sectorAdapter.notifyDataSetChanged();
            }
        }
    }
}
