/*
 * Runs when the relogin fails: it gives the caller's callback a null result with the original
 * session-expired exception, not the relogin's error, on the UI thread via deliverResult.
 */
package no.elletor.core.network;

import com.android.volley.VolleyError;

public class ReloginFailureRunnable implements Runnable {
    public final VolleyError error;
    public final Exception exception;
    public final SessionRetryErrorListener listener;

    public ReloginFailureRunnable(SessionRetryErrorListener callback, VolleyError error, Exception exception) {
        this.listener = callback;
        this.error = error;
        this.exception = exception;
    }

    @Override
    public void run() {
        String path = listener.path;
        error.getLocalizedMessage();
        listener.manager.deliverResult(listener.callback, null, exception);
    }
}
