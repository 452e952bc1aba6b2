/*
 * Result callback that posts a new CancelledException when the request succeeds and a
 * NetworkFailedEvent carrying the error when it fails.
 */
package app.net.response;

import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class PostResultCallback implements NetworkManager.ResultCallback<BaseResponse> {

    public PostResultCallback(NetworkManager manager) {
    }


    @Override
    public void onResult(BaseResponse result, Exception error) {
        // Neither branch reads the response body; only whether an error is present decides which
        // event is posted.
        if (error == null) {
            EventBus.getDefault().post(new CancelledException());
        } else {
            String msg = error.getLocalizedMessage();

            NetworkFailedEvent event = new NetworkFailedEvent(error);
            EventBus.getDefault().post(event);
        }
    }
}
