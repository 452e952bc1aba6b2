/*
 * Finishes a login from a config snapshot: it runs the sector sync, stores the username and
 * password in AppPreferences, calls registerToken(null) on the session's manager, and then reports
 * completion. Results go to session.callback when it is set, and otherwise to EventBus as
 * FlagEvent(false) or WrappedErrorEvent.
 */
package app.net.response;

import android.util.Log;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

import app.control.AppPreferences;
import app.model.response.ConfigSnapshotResponse;

public class LoginCompleteTask implements Runnable {
    public final LoginCallback session;
    public final ConfigSnapshotResponse callback;

    public LoginCompleteTask(LoginCallback session, ConfigSnapshotResponse callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The sector sync runs first; if it throws, the credentials are not saved and only the
            // error path runs.
            SyncDataHandler.handleSectorSync(callback);

            AppPreferences.instance.setEmail(session.username);
            AppPreferences.instance.prefs.edit().putString("password", session.password).apply();
            session.manager.registerToken(null);

            if (session.callback != null) {
                session.callback.onComplete();
            } else {
                EventBus.getDefault().post(new FlagEvent(false));
            }
        } catch (Exception e) {
            // Every exception from the try block lands here, including one thrown by
            // callback.onComplete, so onError can follow a completed login.
            if (session.callback != null) {
                session.callback.onError(e);
            } else {
                EventBus.getDefault().post(new WrappedErrorEvent(e));
            }
            Log.e("NetworkManager", new StringBuilder("login onComplete error: ").append(e.getLocalizedMessage()).toString(), e);
        }
    }
}
