/*
 * Marks the PIR setting for sync on a background thread, then, back on the UI thread, hides the
 * progress indicator and closes the settings screen.
 */
package app.device.listeners;

import android.os.AsyncTask;

import app.db.entity.SyncableEntity;

import no.elletor.led.ui.device.PIRSettingsActivity;

public class PirSyncTask extends AsyncTask<Void, Integer, Void> {
    public final PIRSettingsActivity activity;

    public PirSyncTask(PIRSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void[] objects) {
        activity.pirSetting.setSyncAction(SyncableEntity.SyncAction.Sync);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        activity.progressHelper.hide();
        // Finishing runs only after the sync action is set, so the screen stays open while that
        // step runs.
        activity.finish();
    }
}
