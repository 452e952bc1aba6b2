/*
 * Observer that merges a delivered device list into the list item's masterNames and may mark the
 * item's own device as selected, then refreshes every adapter row with checkChangedPayload; it
 * does nothing at all once the activity's edited flag is set.
 */
package app.device.listeners;

import java.util.List;

import app.db.entity.Device;
import androidx.lifecycle.Observer;
import no.elletor.led.ui.device.MasterFunctionActivity;

public class GroupMemberListUpdater implements Observer {

    public final MasterFunctionActivity.DeviceItem listState;
    public final MasterFunctionActivity activity;
    public final Device device;

    public GroupMemberListUpdater(MasterFunctionActivity activity, MasterFunctionActivity.DeviceItem listState,
                                  Device device) {
        this.activity = activity;
        this.listState = listState;
        this.device = device;
    }

    @Override
    public void onChanged(Object val) {
        List<Device> devices = (List<Device>) val;
        if (!activity.edited) {
            // The loop variable shadows the field, so this.device is the item's own device and
            // device is each incoming one.
            for (Device device : devices) {
                if (!listState.masterNames.contains(device.name) && device.serverId !=
                        this.device.serverId) {
                    listState.masterNames.add(device.name);
                    // Selection is checked only when a name was newly added; the contains check
                    // keeps this.device from being added twice.
                    if (activity.masterDevice.serverId == device.serverId && !activity.selectedDevices.contains(this.device)) {
                        activity.selectedDevices.add(this.device);
                    }
                }
            }
            if (activity.adapter != null) {
                activity.adapter.notifyItemRangeChanged(0, activity.adapter.getItemCount(),
                        MasterFunctionActivity.checkChangedPayload);
            }
        }
    }
}
