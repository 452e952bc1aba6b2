/*
 * Volley listener that reads time, timezone, address and coordinates from a JSON response and
 * posts a GatewayLocationGetSuccessEvent; the coordinates stay strings.
 */
package app.net.response;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

import org.json.JSONObject;

public class TimeLocationListener implements com.android.volley.Response.Listener<JSONObject> {

    public final String value;


    public TimeLocationListener(NetworkManager manager, String value) {
        this.value = value;
    }

    @Override
    public void onResponse(JSONObject response) {
        String currentTime = response.optString("currentTime");
        String timezone = response.optString("timezone");
        String address = response.optString("address");
        String lat = response.optString("lat");
        // Longitude comes from the "lon" key, while the local variable passed on is named lng.
        String lng = response.optString("lon");

        EventBus.getDefault().post(new GatewayLocationGetSuccessEvent(currentTime, timezone, address, lat, lng));
    }
}
