/*
 * Shows a create-sector failure through the activity's dialog helper, reached via the callback's
 * parent action. The text is the fixed prefix followed by the exception's localized message, and
 * null is passed as the helper's second argument.
 */
package app.location.listeners;

import app.mesh.util.MeshStringUtils;

import no.elletor.led.ui.location.LocationDetailsActivity;

public class LocationDetailsErrorTask implements Runnable {
    public final LocationDetailsActivity.CreateSectorAction.ResultCallback holder;
    public final Exception exception;

    public LocationDetailsErrorTask(LocationDetailsActivity.CreateSectorAction.ResultCallback holder, Exception exception) {
        this.holder = holder;
        this.exception = exception;
    }

    @Override
    public void run() {
        this.holder.parent.activity.dialogHelper.showError(
                MeshStringUtils.newBuilderWith("Create sector failed: ")
                        .append(exception.getLocalizedMessage()).toString(), null);
    }
}
