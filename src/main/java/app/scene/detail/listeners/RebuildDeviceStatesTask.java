/*
 * Rebuilds the fragment's preset map from its device list; DeviceListObserver runs it in the
 * background.
 */
package app.scene.detail.listeners;

import app.db.entity.Device;
import app.util.UiHelper;
import no.elletor.led.ui.scene.SceneDetailsFragment;

public class RebuildDeviceStatesTask implements Runnable {
    private final SceneDetailsFragment fragment;

    public RebuildDeviceStatesTask(SceneDetailsFragment sceneDetailsFragment) {
        this.fragment = sceneDetailsFragment;
    }

    @Override
    public void run() {
        // Cleared first so removed devices lose their presets; only RGBCCT devices get a new
        // entry, so other devices have none afterwards.
        fragment.presetsByDevice.clear();
        for (Device d : fragment.devices) {
            if (d.isRgbcctDevice()) {
                fragment.presetsByDevice.put(d, UiHelper.buildDefaultPresetList(d, fragment.getActivity()));
            }
        }

    }
}
