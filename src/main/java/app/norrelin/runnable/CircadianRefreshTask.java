/*
 * Rebuilds the activity's per-device preset map from scratch. It clears the map, then adds a
 * default preset list for each device that reports itself as RGBCCT, so any other device ends up
 * with no entry at all.
 */
package app.norrelin.runnable;

import app.util.UiHelper;
import app.db.entity.Device;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;

public class CircadianRefreshTask implements Runnable {

    public final NorreLinDetailsActivity activity;

    public CircadianRefreshTask(NorreLinDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.presetsByDevice.clear();
        for (Device item : activity.devices) {
            if (item.isRgbcctDevice()) {
                activity.presetsByDevice.put(item, UiHelper.buildDefaultPresetList(item, activity));
            }
        }
    }
}
