/*
 * Rebuilds the activity's map from each RGBCCT device to its default preset list.
 */
package app.group.listeners;

import app.db.entity.Device;

import app.util.UiHelper;

import no.elletor.led.ui.group.GroupControlActivity;

public class RebuildStateMapTask implements Runnable {
    public final GroupControlActivity activity;

    public RebuildStateMapTask(GroupControlActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Clearing first means devices that are gone from the list, or are no longer RGBCCT, keep
        // no stale entry.
        activity.presetsByDevice.clear();
        for (Device device : activity.devices) {
            if (device.isRgbcctDevice()) {
                activity.presetsByDevice.put(
                        device, UiHelper.buildDefaultPresetList(device, activity));
            }
        }
    }
}
