/*
 * Volley error listener that builds an Exception with NetworkManager.buildException and posts it
 * wrapped in a NetworkException.
 */
package app.net.response;

import com.android.volley.VolleyError;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class VolleyErrorListener implements com.android.volley.Response.ErrorListener {

    public final NetworkManager manager;

    public VolleyErrorListener(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.getMessage();
        Exception e = NetworkManager.buildException(manager, error);

        // The posted event wraps the built exception, not the VolleyError itself.
        NetworkException  event = new NetworkException(e);
        EventBus.getDefault().post(event);
    }
}
