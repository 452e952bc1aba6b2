/*
 * Volley listener that reads currentTime, timezone and address from a JSON response and posts them
 * together as a ValidationException.
 */
package app.net.response;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

import org.json.JSONObject;

public class TimeAddressListener implements com.android.volley.Response.Listener<JSONObject> {

    public final String value;

    public TimeAddressListener(NetworkManager manager, String value) {
        this.value = value;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString does not throw on a missing key, so a partial response still produces an
        // event.
        String currentTime = response.optString("currentTime");
        String timezone = response.optString("timezone");
        String address = response.optString("address");

        ValidationException event = new ValidationException(currentTime, timezone, address);
        EventBus.getDefault().post(event);
    }
}
