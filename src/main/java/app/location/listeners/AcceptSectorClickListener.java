/*
 * Handles a tap that accepts one sector invitation. It shows the activity's dialog, asks the
 * gateway network manager to accept the invitation by its message uuid, and in the callback either
 * reports the error or removes the invitation and refreshes the list. The adapter gives access to
 * the owning activity, whose dialog helper, invitation list and sector adapter all change here.
 */
package app.location.listeners;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.control.EmailMessage;
import app.core.AppState;
import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.location.LocationListActivity;

public class AcceptSectorClickListener implements View.OnClickListener {
    public final LocationListActivity.SectorAdapter adapter;
    public final EmailMessage sector;

    public AcceptSectorClickListener(LocationListActivity.SectorAdapter adapter, EmailMessage sector) {
        this.adapter = adapter;
        this.sector = sector;
    }

    @Override
    public void onClick(View view) {
        // show() is called before the request and dismiss() inside the callback.
        adapter.activity.dialogHelper.show();
        AppState.gatewayNetworkManager.acceptSector(sector.getMessage().uuid, new NetworkManager.ResultCallback() {
            @Override
            public void onResult(Object response, Exception exception) {
                BaseResponse result = (BaseResponse) response;

                String tag = adapter.activity.tag;
                String message = "acceptSector onComplete exception: " + exception;
                // On failure the invitation stays in the list. The dialog is dismissed, the
                // exception is logged under the activity tag and shown as a long toast, and the
                // early return skips the removal.
                if (exception != null) {
                    adapter.activity.dialogHelper.dismiss();
                    Log.e(tag, message);
                    Toast.makeText(adapter.activity, message, Toast.LENGTH_LONG).show();
                    return;
                }
                // The invitation is removed before notifyDataSetChanged so the redraw no longer
                // shows the accepted row.
                adapter.activity.invitations.remove(sector);
                adapter.activity.dialogHelper.dismiss();
                adapter.activity.sectorAdapter.notifyDataSetChanged();
            }
        });
    }
}
