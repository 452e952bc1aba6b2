/*
 * Parses an app-version JSON response into a VersionInfo and posts it on the EventBus. The
 * "version" object must hold min_ver, current_ver and store_url; otherwise the catch posts a
 * VersionInfo with success false and null strings.
 */
package app.net.response;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

import org.json.JSONObject;

public class VersionResponseListener implements com.android.volley.Response.Listener<JSONObject> {

    public VersionResponseListener(NetworkManager manager) {
    }

    @Override
    public void onResponse(JSONObject response) {
        String str = response.toString();
        try {
            // getJSONObject and getString throw JSONException on a missing key, which sends
            // control to the catch below.
            JSONObject versionObject = response.getJSONObject("version");
            String min = versionObject.getString("min_ver");
            String current = versionObject.getString("current_ver");
            String storeUrl = versionObject.getString("store_url");

            VersionInfo versionInfo = new VersionInfo(true, min, current, storeUrl);
            EventBus.getDefault().post(versionInfo);
        } catch (Exception e) {
            String msg = "downloadAppVersion onResponseFail: " + e;
            VersionInfo versionInfo = new VersionInfo(false, null, null, null);
            EventBus.getDefault().post(versionInfo);
        }

    }
}
