package app.net.response;

import no.elletor.core.network.NetworkManager;

import app.eventbus.c_2;

import org.json.JSONObject;

public class SimpleResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    public SimpleResponseListener(NetworkManager manager) {
    }

    /**
     * The response body is ignored, and every success yields a NoDataEvent.
     */
    @Override
    public void onResponse(JSONObject response) {
        response.toString();
        c_2.c().h(new NoDataEvent());
    }
}
