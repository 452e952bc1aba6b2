/*
 * Volley listener that posts a NoDataEvent for each JSON response; the response's contents never
 * change what is posted.
 */
package app.net.response;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

import org.json.JSONObject;

public class SimpleResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    public SimpleResponseListener(NetworkManager manager) {
    }

    @Override
    public void onResponse(JSONObject response) {
        response.toString();
        EventBus.getDefault().post(new NoDataEvent());
    }
}
