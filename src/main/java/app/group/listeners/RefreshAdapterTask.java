/*
 * Redraws the first item of the activity's adapter. The adapter must already exist.
 */
package app.group.listeners;

import no.elletor.led.ui.group.GroupControlActivity;

public class RefreshAdapterTask implements Runnable {
    public final GroupControlActivity activity;

    public RefreshAdapterTask(GroupControlActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.adapter.notifyItemChanged(0);
    }
}
