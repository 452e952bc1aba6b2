/*
 * Result callback that turns a BaseResponse outcome into one of two caller-supplied actions. On
 * success it calls manager.registerToken(null) before onSuccess; on any error it runs onFailure,
 * first posting a SyncFailedEvent when the error's cause is an AuthFailureError.
 */
package app.net.response;

import com.android.volley.AuthFailureError;

import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;

import app.eventbus.EventBus;

public class CallbackWithFallback implements NetworkManager.ResultCallback<BaseResponse> {

    public final NetworkManager manager;
    public final Runnable onSuccess;
    public final Runnable onFailure;

    public CallbackWithFallback(NetworkManager manager, Runnable onSuccess, Runnable onFailure) {
        this.manager = manager;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public void onResult(BaseResponse result, Exception error) {
        if (error == null) {
            manager.registerToken(null);
            onSuccess.run();
        } else {
            error.getLocalizedMessage();
            // Only the direct cause is tested, so an AuthFailureError nested deeper, or passed in
            // as the error itself, posts no event.
            if (error.getCause() instanceof AuthFailureError) {
                EventBus.getDefault().post(new SyncFailedEvent(error));
            }
            onFailure.run();
        }
    }

}
