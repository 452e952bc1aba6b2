/*
 * Closes the activity reached through handler.listener.holder by posting its finish() call through
 * AppState.runOnUiThread rather than calling it directly.
 */
package app.location.listeners;

import app.core.AppState;

public class FinishActivityRunnable implements Runnable {
    public final LeaveMemberCallback handler;

    public FinishActivityRunnable(LeaveMemberCallback handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.listener.holder.activity.finish();
            }
        });
    }
}
