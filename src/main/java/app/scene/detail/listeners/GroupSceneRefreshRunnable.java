/*
 * Rebuilds the fragment's presetsByDevice map from scratch. It clears the map, then adds a default
 * preset list built by UiHelper for each displayed device that supports tunable white; the other
 * devices get no entry.
 */
package app.scene.detail.listeners;

import app.db.entity.Device;
import app.util.UiHelper;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class GroupSceneRefreshRunnable implements Runnable {
    public final GroupSceneDetailsFragment fragment;

    public GroupSceneRefreshRunnable(GroupSceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.presetsByDevice.clear();
        for (Device device : fragment.displayedDevices) {
            if (device.supportsTunableWhite()) {
                fragment.presetsByDevice.put(device, UiHelper.buildDefaultPresetList(device, fragment.getActivity()));
            }
        }
    }
}
