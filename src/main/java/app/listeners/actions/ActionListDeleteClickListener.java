/*
 * Handles the confirm button of a delete dialog for one row of the action list. It maps the row to
 * an automation, then on an AsyncTask thread deletes it locally, flags it for sync and queues an
 * upload through the gateway network manager.
 */
package app.listeners.actions;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.core.AppState;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet;
import app.net.response.AutomationUploadTask;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.actions.ActionListActivity;

public class ActionListDeleteClickListener implements DialogInterface.OnClickListener {
    public final ActionListActivity.ViewHolder viewHolder;

    public ActionListDeleteClickListener(ActionListActivity.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Adapter position 1 maps to automations index 0. The position is read when the
        // dialog is clicked, not when the background task runs.
        final int position = viewHolder.getAdapterPosition();
        // Row 0 holds no automation, and a row that is no longer bound reports a negative
        // position, so both are dropped.
        if (position < 1) {
            return;
        }
        final ThermostatTimerSet automation = viewHolder.activity.automations.get(position - 1);
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... voids) {
                automation.delete();
                // The upload task queued below is given this same object, now carrying the Sync
                // action.
                automation.setSyncAction(SyncableEntity.SyncAction.Sync);
                NetworkManager networkManager = AppState.gatewayNetworkManager;
                AppState.runInBackground(new AutomationUploadTask(networkManager, automation));
                return null;
            }

        }.execute();
    }
}
