/*
 * Request error listener that turns each error into an exception with
 * NetworkManager.buildException and posts it on the default EventBus as an ErrorEvent.
 */
package app.net.response;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class ErrorForwarder implements Response.ErrorListener {
    public final NetworkManager networkManager;

    public ErrorForwarder(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    @Override
    public void onErrorResponse(final VolleyError e) {
        e.getMessage();
        // Listeners never see the raw error, only the exception built from it and this manager.
        final Exception errorEvent = NetworkManager.buildException(networkManager, e);
        EventBus.getDefault().post(new ErrorEvent(errorEvent));
    }
}
