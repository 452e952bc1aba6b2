/*
 * Background job that applies a sync response as a new sector named by the handler's sectorName.
 * It then reports the response and any exception to the handler's callback through the handler's
 * manager, exactly once.
 */
package app.net.response;

import app.model.response.SyncResponse;

import no.elletor.core.network.NetworkManager;

public class SaveTask implements Runnable {

	public final NetworkManager.SyncHandler owner;
	public final SyncResponse entry;

	public SaveTask(final NetworkManager.SyncHandler owner, final SyncResponse item) {
		this.owner = owner;
		this.entry = item;
	}

	@Override public void run() {
		Exception exception = null;
		try {
			SyncDataHandler.handleCreateSector(this.entry, this.owner.sectorName);
		} catch(final Exception cause) {
			exception = cause;
		}
		this.owner.manager.deliverResult(this.owner.callback, this.entry, exception);
	}

}
