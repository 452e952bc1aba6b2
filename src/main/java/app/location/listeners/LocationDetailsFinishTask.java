/*
 * Ends a successful create-sector flow: hides the dialog helper's loading view, then closes the
 * activity reached through the callback's parent action.
 */
package app.location.listeners;

import no.elletor.led.ui.location.LocationDetailsActivity;

public class LocationDetailsFinishTask implements Runnable {
    public final LocationDetailsActivity.CreateSectorAction.ResultCallback holder;

    public LocationDetailsFinishTask(LocationDetailsActivity.CreateSectorAction.ResultCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.parent.activity.dialogHelper.hideLoading();
        this.holder.parent.activity.finish();
    }
}
