/*
 * Volley error listener for the app-version download: it logs the failure under the NetworkManager
 * tag and posts a VersionInfo with success false.
 */
package app.net.response;

import android.util.Log;

import app.mesh.util.MeshStringUtils;

import com.android.volley.VolleyError;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class DownloadVersionErrorListener implements com.android.volley.Response.ErrorListener {

    public final NetworkManager manager;

    public DownloadVersionErrorListener(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("NetworkManager", MeshStringUtils.newBuilderWith("downloadAppVersion onErrorResponse: ").append(error.getMessage()).toString());
        Exception e = NetworkManager.buildException(manager, error);

        // The strings are null here, so subscribers must check success before reading them.
        VersionInfo versionInfo = new VersionInfo(false, null, null, null);
        EventBus.getDefault().post(versionInfo);
    }
}
