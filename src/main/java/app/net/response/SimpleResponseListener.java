package app.net.response;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

import org.json.JSONObject;

public class SimpleResponseListener implements e.b.b.k_2.b_2<JSONObject> {

    public SimpleResponseListener(NetworkManager manager) {
    }

    /**
     * The response body is ignored, and every success yields a NoDataEvent.
     */
    @Override
    public void a(JSONObject response) {
        response.toString();
        EventBus.getDefault().post(new NoDataEvent());
    }
}
