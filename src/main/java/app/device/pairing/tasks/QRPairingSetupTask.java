/*
 * Creates the task list for the activity's current device and household, records it as the current
 * job and under that device in jobsByDevice, then on the UI thread hides any progress dialog,
 * refreshes the step list and shows the start button.
 */
package app.device.pairing.tasks;

import android.view.View;

import app.core.AppState;
import app.control.job.sync.DeviceTaskList;
import no.elletor.led.ui.device.pair.QRPairingActivity;

public class QRPairingSetupTask implements Runnable {

    public final QRPairingActivity activity;

    public QRPairingSetupTask(QRPairingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.currentJob = new DeviceTaskList(activity, activity.currentDevice, activity.household.householdId);
        // put replaces any job already stored for the same device.
        activity.jobsByDevice.put(activity.currentDevice, activity.currentJob);
        AppState.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog != null) {
                    activity.progressDialog.hide();
                }
                activity.stepAdapter.notifyDataSetChanged();
                activity.startButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
