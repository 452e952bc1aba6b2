/*
 * Starts an upload run. It builds the local sync payload, posts it to url, and on success hands
 * the status response to a PhotoSyncTask, which finishes the run and notifies the callback. An
 * empty payload, a payload-build failure or a request error each end the run early with a direct
 * delivery to the callback.
 */
package app.net.response;

import app.model.response.StatusResponse;

import android.util.Log;

import com.google.gson.JsonObject;

import app.core.AppState;
import no.elletor.core.network.NetworkManager;

public class UploadTask implements Runnable {

	public final NetworkManager manager;
	public final NetworkManager.ResultCallback callback;
	public final String url;

	public UploadTask(final NetworkManager manager, final NetworkManager.ResultCallback callback, final String url) {
		this.manager = manager;
		this.callback = callback;
		this.url = url;
	}

	@Override public void run() {
		Exception exception = null;
		try {
			final JsonObject payload = SyncDataHandler.buildSyncPayload();
			final String message = "Json object to upload : " + payload;
			// A null payload ends the run as a success: the callback gets a null result and no
			// error.
			if(payload == null) {
				this.manager.deliverResult(this.callback, null, null);
				return;
			}
			// Errors reported through this inner callback bypass the catch below. That catch
			// covers only exceptions thrown while building or issuing the request.
			this.manager.request(1, this.url, payload, true, StatusResponse.class, new NetworkManager.ResultCallback() {
				@Override public void onResult(Object result, Exception error) {
					if(error == null) {
						AppState.runInBackground(new PhotoSyncTask(UploadTask.this, (StatusResponse) result));
					} else {
						final String message = error.getLocalizedMessage();
						Log.e("NetworkManager", "upload onComplete error: " + message);
						UploadTask.this.manager.deliverResult(UploadTask.this.callback, result, error);
					}
				}
			});
		} catch(final Exception cause) {
			exception = cause;
			// The callback gets a null result, because no response exists when the request could
			// not be built or sent.
			this.manager.deliverResult(this.callback, null, exception);
		}
	}

}
