/*
 * Filters list updates for the scene editor's groupDevicesLive. It writes a new list only when
 * membership, order or a shown device property differs from the list it already holds.
 */
package app.automation.viewmodel;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Device;

public class DeviceListDiffObserver implements Observer {
    public final SceneEditorViewModel owner;

    public DeviceListDiffObserver(SceneEditorViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Object updated) {
        List<Device> newValue = (List<Device>) updated;
        List<Device> oldValue = owner.groupDevicesLive.getValue();
        boolean changed = false;
        // Publish only when the order or a displayed property of a device differs.
        if (oldValue == null || newValue == null) {
            // Two nulls count as unchanged, and a single null counts as changed.
            changed = oldValue != newValue;
        } else if (oldValue.size() != newValue.size()) {
            changed = true;
        } else {
            for (Device device : newValue) {
                // Membership and position use Device.equals through contains and indexOf. For
                // example, old [A, B] against new [B, A] puts A at index 1 instead of 0, so it
                // counts as a change.
                if (!oldValue.contains(device) || oldValue.indexOf(device) != newValue.indexOf(device)) {
                    changed = true;
                    break;
                }
                Device dvc = oldValue.get(oldValue.indexOf(device));
                // Retry counts compare only as zero versus above zero, so 1 becoming 3 is no
                // change while 0 becoming 2 is.
                if (device.isStoredLive() != dvc.isStoredLive()
                        || !device.name.equals(dvc.name)
                        || (device.retryCount > 0) != (dvc.retryCount > 0)
                        || device.deviceType != dvc.deviceType
                        || device.countdownEnabled != dvc.countdownEnabled
                        || device.getCountdownTime() != dvc.getCountdownTime()
                        || device.getStoredWarmWhite() != dvc.getStoredWarmWhite()
                        || device.getStoredLevel() != dvc.getStoredLevel()
                        || device.getPowerState() != dvc.getPowerState()
                        || device.getPowerState() != dvc.getPowerState()
                        || device.getStoredLevel() != dvc.getStoredLevel()
                        || device.targetCircadianEnabled != dvc.targetCircadianEnabled
                        || device.isCircadianEnabled() != dvc.isCircadianEnabled()) {
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            // The stored list is replaced whole, so later calls compare against this one.
            owner.groupDevicesLive.setValue(newValue);

        }
    }
}
