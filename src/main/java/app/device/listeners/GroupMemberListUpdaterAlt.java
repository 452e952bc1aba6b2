/*
 * Observer that, while the activity is not in edited mode, adds each incoming device's name to the
 * item's masterNames, skipping names already present and the item's own device by serverId, then
 * refreshes all adapter rows with checkChangedPayload.
 */
package app.device.listeners;

import java.util.List;

import app.db.entity.Device;
import androidx.lifecycle.Observer;
import no.elletor.led.ui.device.MasterFunctionActivity;

public class GroupMemberListUpdaterAlt implements Observer {

    public final MasterFunctionActivity.DeviceItem listState;
    public final MasterFunctionActivity activity;
    public final Device device;

    public GroupMemberListUpdaterAlt(MasterFunctionActivity activity, MasterFunctionActivity.DeviceItem listState,
                                     Device device) {
        this.activity = activity;
        this.listState = listState;
        this.device = device;
    }

    @Override
    public void onChanged(Object val) {
        List<Device> devices = (List<Device>) val;
        if (!activity.edited) {
            for (Device device : devices) {
                if (!listState.masterNames.contains(device.name) && device.serverId !=
                        this.device.serverId) {
                    listState.masterNames.add(device.name);
                    // If the newly listed device is the activity's master device, the item's own
                    // device joins selectedDevices, at most once.
                    if (activity.masterDevice.serverId == device.serverId && !activity.selectedDevices.contains(this.device)) {
                        activity.selectedDevices.add(this.device);
                    }
                }
            }
            // When the adapter is still null the refresh is skipped, but the collected names and
            // selection are kept.
            if (activity.adapter != null) {
                activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount(),
                        MasterFunctionActivity.checkChangedPayload);
            }
        }
    }
}
