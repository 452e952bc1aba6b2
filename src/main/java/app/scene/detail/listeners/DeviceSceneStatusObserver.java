/*
 * Receives one group's member devices, stores them in the shared groupMembers map and builds the
 * group rows once every group has reported.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Group;
import no.elletor.led.ui.scene.SceneDetailsFragment;

public class DeviceSceneStatusObserver implements Observer<List> {

    private final DeviceListLoadObserver parent;
    private final Group device;

    public DeviceSceneStatusObserver(DeviceListLoadObserver deviceListLoadObserver, Group device) {
        this.parent = deviceListLoadObserver;
        this.device = device;
    }

    @Override
    public void onChanged(List groupDevices) {
        // Keyed by the Group, so a later emission for the same group replaces its list and does
        // not add to the count.
        parent.fragment.groupMembers.put(device, groupDevices);
        // Same completion check as DeviceListObserver: with 2 groups, the rows are built on the
        // emission that brings the map to 2 entries, and again on any later one.
        if (parent.fragment.groupMembers.size() == parent.fragment.groups.size() && parent.fragment.groups.size() != 0) {
            SceneDetailsFragment.buildGroupItems(parent.fragment);
        }

    }

}
