/*
 * Runs after a successful relogin: it repeats the original request with the same arguments, but
 * with requiresLogin false, so no second relogin can start.
 */
package no.elletor.core.network;

public class ReloginRetryRunnable implements Runnable {
    public final SessionRetryErrorListener listener;

    public ReloginRetryRunnable(SessionRetryErrorListener callback) {
        this.listener = callback;
    }

    @Override
    public void run() {
        listener.manager.executeRequest(listener.method, listener.path, listener.body, listener.timeoutMs, listener.maxRetries, false, listener.responseClass, listener.callback);
    }
}
