/*
 * Handles the result of the login request. On success it finishes login in a background
 * LoginCompleteTask that receives this callback and the ConfigSnapshotResponse. On failure it logs
 * the error and passes it to the caller's ActionCallback, or posts it on the default EventBus when
 * no callback was given.
 */
package app.net.response;

import app.model.response.ConfigSnapshotResponse;

import android.util.Log;

import app.core.AppState;
import no.elletor.core.network.NetworkManager;

public class LoginCallback implements NetworkManager.ResultCallback {

	final public NetworkManager manager;
	final public String username;
	final public String password;
	final public NetworkManager.ActionCallback callback;

	public LoginCallback(final NetworkManager manager, final String username, final String password, final NetworkManager.ActionCallback callback) {
		this.manager = manager;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override public void onResult(final Object data, final Exception error) {
		// The cast runs before the error check, so non-null data of another type throws even on
		// the failure path.
		final ConfigSnapshotResponse response = (ConfigSnapshotResponse) data;
		if(error == null) {
			AppState.runInBackground(new LoginCompleteTask(this, response));
		} else {
			final String message = error.getLocalizedMessage();
			Log.e("NetworkManager", "login onComplete error: " + message, error);
			if(this.callback != null) {
				this.callback.onError(error);
			} else {
				app.eventbus.EventBus.getDefault().post(new WrappedErrorEvent(error));
			}
		}
	}

}
