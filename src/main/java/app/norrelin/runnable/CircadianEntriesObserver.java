/*
 * Rebuilds the details screen's per-device setting map from each new list of device settings and
 * refreshes the live-view state. It redraws the dimmer list only when no upload is running and the
 * progress dialog is not showing.
 */
package app.norrelin.runnable;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.DeviceSetting;

import no.elletor.led.ui.norrelin.CircadianDetailsActivity;

public class CircadianEntriesObserver implements Observer<List<DeviceSetting>> {
    public final CircadianDetailsActivity activity;

    public CircadianEntriesObserver(CircadianDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<DeviceSetting> entries) {
        activity.settingsByDevice.clear();
        for (DeviceSetting setting : entries) {
            // A later entry with the same deviceId replaces an earlier one.
            activity.settingsByDevice.put(setting.deviceId, setting);
        }
        CircadianDetailsActivity.updateLiveViewState(activity);
        if (!activity.uploading && !activity.progressDialog.isShowing()) {
            activity.twDimmerAdapter.notifyDataSetChanged();
        }
    }
}
