/*
 * Completes a password change. On success it stores the new password in shared preferences and
 * then forwards the result. On failure it saves nothing and forwards the error. Either way, the
 * manager delivers the outcome to the wrapped callback.
 */
package app.net.response;

import app.model.response.BaseResponse;

import app.control.AppPreferences;
import no.elletor.core.network.NetworkManager;

public class PasswordSaveCallback implements NetworkManager.ResultCallback<BaseResponse> {

	public final NetworkManager manager;
	public final String password;
	public final NetworkManager.ResultCallback callback;

	public PasswordSaveCallback(final NetworkManager manager, final String password, final NetworkManager.ResultCallback callback) {
		this.manager = manager;
		this.password = password;
		this.callback = callback;
	}

	@Override public void onResult(final BaseResponse result, final Exception error) {
		if(error == null) {
			final String email = AppPreferences.instance.getEmail();
			AppPreferences.instance.setEmail(email);
			// apply() updates preferences in memory at once but writes to disk asynchronously, so
			// the file may still be unwritten when the callback runs.
			AppPreferences.instance.prefs.edit().putString("password", this.password).apply();
			this.manager.deliverResult(this.callback, result, null);
		} else {
			final String message = error.getLocalizedMessage();
			this.manager.deliverResult(this.callback, result, error);
		}
	}

}
