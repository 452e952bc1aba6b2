/*
 * Volley error listener that converts the VolleyError with NetworkManager.buildException and posts
 * the result wrapped in a SaveFailedEvent.
 */
package app.net.response;

import com.android.volley.VolleyError;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class NetworkErrorListener implements com.android.volley.Response.ErrorListener {

    public final NetworkManager manager;

    public NetworkErrorListener(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String msg = error.getMessage();
        // Subscribers receive the built exception, not the raw VolleyError.
        Exception e = NetworkManager.buildException(manager, error);

        SaveFailedEvent event = new SaveFailedEvent(e);
        EventBus.getDefault().post(event);
    }
}
