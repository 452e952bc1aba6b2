/*
 * Result callback for a gateway upload that ignores a successful result and only logs the
 * exception when one is given. The NetworkManager passed to the constructor is not kept.
 */
package app.net.response;

import android.util.Log;

import no.elletor.core.network.NetworkManager;

import app.model.response.BaseResponse;

public class GatewayUploadCallback implements NetworkManager.ResultCallback<BaseResponse> {
    public GatewayUploadCallback(NetworkManager networkManager) {
    }

    @Override
    public void onResult(BaseResponse value, Exception exception) {
        if (exception != null) {
            Log.e("NetworkManager", "upload gateway failed", exception);
        }
    }
}
