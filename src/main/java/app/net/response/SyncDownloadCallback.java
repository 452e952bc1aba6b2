/*
 * Completion callback for a sync download. It clears the manager's syncInProgress flag, forwards
 * the outcome to any resultCallback, and schedules a LogoutTask one second later when lastDownload
 * is set and sectorAdded is true.
 */
package app.net.response;

import android.os.Handler;
import android.util.Log;

import no.elletor.core.network.NetworkManager;

import app.model.response.BaseResponse;

public class SyncDownloadCallback implements NetworkManager.ResultCallback<BaseResponse> {
    public final ConnectCallback syncState;

    public SyncDownloadCallback(ConnectCallback syncState) {
        this.syncState = syncState;
    }

    @Override
    public void onResult(BaseResponse value, Exception exception) {
        // The flag is cleared first, on success and failure alike, before the forwarded callback
        // runs.
        syncState.owner.networkManager.syncInProgress = false;
        if (syncState.owner.networkManager.resultCallback != null) {
            syncState.owner.networkManager.resultCallback.onResult(value, exception);
        }
        if (syncState.owner.lastDownload != null && syncState.owner.networkManager.sectorAdded) {
            // sectorAdded is reset before scheduling, so each set flag posts one LogoutTask. new
            // Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one.
            syncState.owner.networkManager.sectorAdded = false;
            new Handler().postDelayed(new LogoutTask(syncState.owner.networkManager), 1000);
        }

        if (exception != null) {
            Log.e("NetworkManager", "syncServer : Download error", exception);
        }
    }
}
