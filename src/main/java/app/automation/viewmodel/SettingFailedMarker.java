/*
 * Runnable that walks a list of groups and, for each group with the one given device, fetches the
 * matching group-device links. Each non-null link found is flagged as failed and has its scene
 * settings deleted.
 */
package app.automation.viewmodel;

import java.util.List;

import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;

/**
 * Marks the settingFailed flag on the group devices of the given groups and device.
 */
public class SettingFailedMarker implements Runnable {
    public final List devices;
    public final Device group;

    public SettingFailedMarker(final GroupDevicesViewModel groupDevicesViewModel, final List devices, final Device group) {
        this.devices = devices;
        this.group = group;
    }

    @Override
    public void run() {
        // The list is raw, so every element must be a Group or the cast throws ClassCastException.
        for (Object item : devices) {
            Group d = (Group) item;
            // Looks up links by the group's serverId and the device's serverId.
            for (GroupDevice gd : GroupDevice.getGroupDeviceDao().getByGroupAndDevice(d.serverId, group.serverId)) {
                // Null entries in the returned list are skipped.
                if (gd != null) {
                    gd.settingFailed = true;
                    gd.deleteSceneSettings();
                }
            }
        }
    }
}
