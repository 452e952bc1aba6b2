/*
 * Receives the site-configuration download result. On success it hands the response to a
 * DownloadTask on a background thread, which applies the data and reports back itself. On failure
 * it logs the error and delivers it straight to the wrapped callback.
 */
package app.net.response;

import app.model.response.SiteConfigResponse;

import android.util.Log;

import app.core.AppState;
import no.elletor.core.network.NetworkManager;

public class DownloadCallback implements NetworkManager.ResultCallback<SiteConfigResponse> {

	public final NetworkManager manager;
	public final NetworkManager.ResultCallback callback;

	public DownloadCallback(final NetworkManager manager, final NetworkManager.ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override public void onResult(final SiteConfigResponse result, final Exception error) {
		if(error == null) {
			AppState.runInBackground(new DownloadTask(this, result));
		} else {
			final String message = error.getLocalizedMessage();
			Log.e("NetworkManager", "download onComplete error: " + message);
			// No sync runs on this path, so the caller's callback learns of the failure directly,
			// with the error unchanged.
			this.manager.deliverResult(this.callback, result, error);
		}
	}

}
