/*
 * Marks the thermostat screen's device and its settings for sync on a background thread. Then, on
 * the UI thread, it hides progress and moves on, but only if the device is pending.
 */
package app.device.listeners;

import android.os.AsyncTask;

import app.db.entity.SyncableEntity;

import no.elletor.led.ui.device.ThermostatAdvancedSettingActivity;

public class ThermostatSyncTask extends AsyncTask<Void, Void, Void> {
    public final ThermostatAdvancedSettingActivity activity;

    public ThermostatSyncTask(ThermostatAdvancedSettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {

        activity.device.setSyncAction(SyncableEntity.SyncAction.Sync);
        activity.settings.setSyncAction(SyncableEntity.SyncAction.Sync);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // If the device isn't pending, progress stays visible and the screen stays open.
        if(activity.device.isPending()) {
            activity.progressHelper.hide();
            activity.finishAndContinue();
        }

    }
}
