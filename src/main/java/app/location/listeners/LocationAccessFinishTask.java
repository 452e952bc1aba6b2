/*
 * Posts finishing the access control activity to the UI thread; LocationAccessLeaveCallback queues
 * this task with runInBackground, so the finish call is moved back here.
 */
package app.location.listeners;

import app.core.AppState;

public class LocationAccessFinishTask implements Runnable {
    public final LocationAccessLeaveCallback holder;

    public LocationAccessFinishTask(LocationAccessLeaveCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                holder.activity.finish();
            }
        });
    }
}
