/*
 * Builds the preset list for the activity's current device and application type off the main
 * thread, then swaps it into the activity's presets and refreshes the adapter on the UI thread.
 */
package app.device.listeners;

import java.util.Collection;

import app.util.UiHelper;

import no.elletor.led.ui.device.DeviceApplicationSettingActivity;

public class ApplicationListRefresher implements Runnable {
    public final DeviceApplicationSettingActivity activity;

    public ApplicationListRefresher(DeviceApplicationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Collection built = UiHelper.buildPresetList(activity.deviceInfo, activity.applicationType, activity);
        // The shared list and the adapter are changed only on the UI thread, together with the
        // notify call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.presets.clear();
                activity.presets.addAll(built);
                activity.adapter.notifyDataSetChanged();
            }
        });
    }
}
