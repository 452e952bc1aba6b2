/*
 * Error listener for every request sent by executeRequest, holding that request's arguments so it
 * can be replayed. It turns the VolleyError into an exception with buildException; when the
 * request needed login and that exception is a SessionExpiredException, it posts a relogin with
 * the stored email and password and hands ReloginRetryRunnable and ReloginFailureRunnable to
 * CallbackWithFallback.
 */
package no.elletor.core.network;

import android.util.Log;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import app.control.AppPreferences;
import app.net.response.CallbackWithFallback;
import app.model.response.BaseResponse;

import com.android.volley.Response;

public class SessionRetryErrorListener implements Response.ErrorListener {
    public final boolean requiresLogin;
    public final NetworkManager manager;
    public final String path;
    public final int method;
    public final JsonObject body;
    public final int timeoutMs;
    public final int maxRetries;
    public final Class responseClass;
    public final NetworkManager.ResultCallback callback;

    public SessionRetryErrorListener(NetworkManager manager, boolean requiresLogin, String path, int method, JsonObject body, int timeoutMs, int maxRetries, Class responseClass, NetworkManager.ResultCallback callback) {
        this.manager=manager;
        this.requiresLogin = requiresLogin;
        this.path = path;
        this.method = method;
        this.body = body;
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.responseClass = responseClass;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("NetworkManager", "onErrorResponse: " + error.getMessage());
        Exception exception = NetworkManager.buildException(this.manager, error);
        // Only one relogin is tried per request: the replay goes out with requiresLogin false, so
        // a second 499 takes the else branch.
        if (this.requiresLogin && exception instanceof NetworkManager.SessionExpiredException) {
            this.manager.request(1, this.manager.baseUrl + "api/relogin", this.manager.buildLoginParams(AppPreferences.instance.getEmail(), AppPreferences.instance.getPassword()), false,
                    BaseResponse.class, new CallbackWithFallback(this.manager, new ReloginRetryRunnable(this), new ReloginFailureRunnable( this, error, exception)));
        } else {
            // Any other failure, including a 499 on a request that did not require login, reaches
            // the caller with a null result.
            this.manager.deliverResult(this.callback, (Object) null, exception);
        }
    }
}
