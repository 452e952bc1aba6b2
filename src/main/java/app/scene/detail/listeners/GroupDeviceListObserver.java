/*
 * Copies each updated device setting into the fragment's circadianByDeviceId map, keyed by
 * deviceId, and refreshes the list so rows show the new values.
 */
package app.scene.detail.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.DeviceSetting;
import no.elletor.led.ui.scene.GroupSceneDetailsFragment;

public class GroupDeviceListObserver implements Observer<List<DeviceSetting>> {

    private final GroupSceneDetailsFragment fragment;

    public GroupDeviceListObserver(GroupSceneDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<DeviceSetting> updatedSettings) {
        // The adapter is refreshed once per setting, inside the loop; an empty list changes
        // nothing and triggers no refresh.
        for (DeviceSetting cs : updatedSettings) {
            // A setting for a deviceId already present replaces the old one.
            fragment.circadianByDeviceId.put(cs.deviceId, cs);
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

}
