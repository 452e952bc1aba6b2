/*
 * Posts the current sector's uuid and an integer location_status to api/update-location-status
 * without using the outcome: the response and error listeners do nothing with what they receive.
 * The request is built with prepareJsonRequest, its caching is turned off, and it is enqueued on
 * the same manager.
 */
package app.net.response;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import no.elletor.core.network.NetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.control.AppPreferences;

public class UpdateLocationStatusTask implements Runnable {
    public final NetworkManager networkManager;
    public final int status;

    public UpdateLocationStatusTask(NetworkManager networkManager, int status) {
        this.networkManager = networkManager;
        this.status = status;
    }

    @Override
    public void run() {
        String url = new StringBuilder().append(networkManager.baseUrl).append("api/update-location-status").toString();

        JSONObject json = new JSONObject();
        try {
            // A null sector uuid leaves the uuid key out, because org.json drops a key put with
            // null. A JSONException only prints its stack trace, and the request is still sent
            // with whatever fields were set.
            json.put("uuid", AppPreferences.instance.getCurrentSectorUuid());
            json.put("location_status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String logMessage = "updateLocationStatus: " + json;
        Request<?> networkRequest = networkManager.prepareJsonRequest(url, Request.Method.POST, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject r) {
                r.toString();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.getMessage();
            }
        });

        // Caching must be turned off before enqueueRequest so that this POST's response is not
        // stored in the queue's cache.
        networkRequest.setShouldCache(false);
        networkManager.enqueueRequest(networkRequest);
    }
}
