/*
 * Runs when a connect request completes, and ignores both the result and the error. It queues two
 * background jobs: a firmware query that reports to a SyncDownloadCallback wrapping this callback,
 * and a device refresh tied to this callback.
 */
package app.net.response;

import app.core.AppState;
import no.elletor.core.network.NetworkManager;

public class ConnectCallback implements NetworkManager.ResultCallback {

	public final NetworkManager.ConnectHandler owner;

	public ConnectCallback(final NetworkManager.ConnectHandler owner) {
		this.owner = owner;
	}

	@Override public void onResult(final Object data, final Exception error) {
		final NetworkManager manager = this.owner.networkManager;
		final SyncDownloadCallback callback = new SyncDownloadCallback(this);
		AppState.runInBackground(new FirmwareQueryRunnable(manager, callback));
		AppState.runInBackground(new RefreshDeviceTask(this));
	}

}
