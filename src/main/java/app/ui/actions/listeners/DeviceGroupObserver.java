/*
 * Receives the device list loaded for one group and files it under that group in the fragment's
 * map. The list is refreshed once every room has reported.
 */
package app.ui.actions.listeners;

import java.util.List;

import app.db.entity.Group;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;
import androidx.lifecycle.Observer;

public class DeviceGroupObserver implements Observer {
    public final ActionDeviceFragment.DeviceLoader parent;
    public final Group device;

    public DeviceGroupObserver(ActionDeviceFragment.DeviceLoader deviceLoader, Group device) {
        this.parent = deviceLoader;
        this.device = device;
    }

    @Override
    public void onChanged(Object o) {
        List devices = (List) o;
        parent.fragment.devicesByRoom.put(device, devices);
        // The refresh waits until the map has as many entries as there are rooms, and never runs
        // with no rooms. A group that reports again replaces its entry and does not raise the
        // count.
        if (parent.fragment.devicesByRoom.size() == parent.fragment.rooms.size() && parent.fragment.rooms.size() > 0) {
            // In gateway mode, the refresh also waits until at least one user gateway is loaded.
            if (!parent.fragment.gatewayMode || parent.fragment.userGateways.size() > 0  ) {
                parent.fragment.refreshList();
            }
        }
    }
}
