/*
 * Forwards a request's outcome to another ResultCallback through manager.deliverResult, passing
 * the response and, when present, the error.
 */
package app.net.response;

import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;

public class ChainedCallback implements NetworkManager.ResultCallback<BaseResponse> {

    public final NetworkManager manager;
    public final NetworkManager.ResultCallback callback;

    public ChainedCallback(NetworkManager manager, NetworkManager.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseResponse result, Exception error) {
        // Both branches hand the result on; on failure it is forwarded as received, next to the
        // error.
        if (error == null) {
            manager.deliverResult(callback, result, null);
        } else {
            error.getLocalizedMessage();
            manager.deliverResult(callback, result, error);
        }
    }
}
