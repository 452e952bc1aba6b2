/*
 * Persists each batch entry flagged pendingRefresh, then reports success to the owner's callback
 * with no response and no error.
 */
package app.net.response;

import app.db.entity.DeviceInfo;
import no.elletor.core.network.NetworkManager;

public class PendingDownloadRunnable implements Runnable {
    public final FirmwareQueryRunnable.DownloadBatch batch;

    public PendingDownloadRunnable(FirmwareQueryRunnable.DownloadBatch batch) {
        this.batch = batch;
    }

    @Override
    public void run() {
        for (DeviceInfo info : batch.files) {
            // Entries without the flag are left unsaved.
            if (info.pendingRefresh) {
                info.persist();
            }
        }
        NetworkManager net = batch.owner.manager;
        net.deliverResult(batch.owner.callback, null, null);
    }
}
