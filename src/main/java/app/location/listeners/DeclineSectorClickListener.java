package app.location.listeners;

import android.view.View;

import app.control.NetworkSector;
import app.core.AppState;
import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.location.LocationListActivity;

/**
 * Sends a decline request for one sector invitation, then drops that invitation from the list.
 */
public class DeclineSectorClickListener implements View.OnClickListener {
    public final LocationListActivity.SectorAdapter adapter;
    public final NetworkSector sector;

    public DeclineSectorClickListener(LocationListActivity.SectorAdapter adapter, NetworkSector sector) {
        this.adapter = adapter;
        this.sector = sector;
    }

    @Override
    public void onClick(View view) {
        // k() is called before the request and j() inside the callback.
        adapter.activity.sectorProgress.k();
        AppState.gatewayNetworkManager.declineSector(sector.getSector().uuid, new NetworkManager.ResultCallback() {
            @Override
            public void onComplete(Object response, Exception exception) {
                BaseResponse result = (BaseResponse) response;

                LocationListActivity.onSectorDeclined(adapter.activity);
                String message = "declineSector onComplete exception: " + exception;
                adapter.activity.invitations.remove(sector);
                adapter.activity.sectorProgress.j();
                adapter.activity.sectorAdapter.notifyDataSetChanged();
            }
        });
    }
}
