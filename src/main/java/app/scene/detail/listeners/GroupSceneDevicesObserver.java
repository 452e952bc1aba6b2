/*
 * Receives a group's device list and rebuilds the fragment's state from it. It keeps
 * level-controllable non-sensor devices as displayedDevices and queues a background preset rebuild
 * for them. It then stops observing viewModel.groupActions.
 */
package app.scene.detail.listeners;

import java.util.ArrayList;
import java.util.List;

import app.control.RangeSettings;
import app.core.AppState;
import app.db.entity.Device;
import app.automation.viewmodel.SceneManagerViewModel;

import no.elletor.led.ui.scene.GroupSceneDetailsFragment;
import androidx.lifecycle.Observer;

public class GroupSceneDevicesObserver implements Observer {
    public final GroupSceneDetailsFragment fragment;
    public final SceneManagerViewModel viewModel;

    public GroupSceneDevicesObserver(GroupSceneDetailsFragment fragment, SceneManagerViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(Object data) {
        List<Device> devices = (List<Device>) data;

        ArrayList<Device> watchable = new ArrayList<>();
        // originalLevels gets a RangeSettings snapshot for every device, including those filtered
        // out of the display.
        fragment.originalLevels.clear();
        for (Device device : devices) {
            if (device.isLevelControllable() && !Device.isSensorType(device.deviceType)) {
                watchable.add(device);
            }
            fragment.originalLevels.put(device.serverId, new RangeSettings(device));
        }
        fragment.displayedDevices = watchable;

        // GroupSceneRefreshRunnable reads displayedDevices, so the list is assigned before the
        // runnable is queued.
        AppState.runInBackground(new GroupSceneRefreshRunnable(fragment));
        // Removing this observer means later emissions of groupActions no longer rebuild these
        // lists.
        viewModel.groupActions.removeObserver(this);

        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

        // devices receives its own copy of the full, unfiltered list.
        fragment.devices = new ArrayList<>(devices);
    }
}
