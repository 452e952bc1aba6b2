/*
 * Redraws the first adapter item, and does nothing while the activity has no adapter.
 */
package app.group.listeners;

import no.elletor.led.ui.group.GroupControlActivity;

public class RefreshAdapterIfPresentTask implements Runnable {
    public final GroupControlActivity activity;

    public RefreshAdapterIfPresentTask(GroupControlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter != null) {
            activity.adapter.notifyItemChanged(0);
        }
    }
}
