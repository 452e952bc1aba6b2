/*
 * Records the first group-device list delivered for one group into the activity's groupDevices
 * map, and rebuilds the master screen once every group has an entry.
 */
package app.device.listeners;

import androidx.lifecycle.Observer;

import java.util.List;

import app.db.entity.Group;
import app.db.entity.GroupDevice;

import no.elletor.led.ui.device.MasterFunctionActivity;

public class MasterStatusObserver implements Observer<List<GroupDevice>> {
    public final MasterFunctionActivity.GroupLoader owner;
    public final Group group;

    public MasterStatusObserver(MasterFunctionActivity.GroupLoader owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onChanged(List<GroupDevice> groupDevices) {
        // Later deliveries for this group are ignored. The rebuild runs when the map size reaches
        // the group count, for example on the third of three groups, and never when there are no
        // groups.
        if(owner.activity.groupDevices.get(group) == null) {
            owner.activity.groupDevices.put(group, groupDevices);

            if(owner.activity.groupDevices.size() == owner.activity.groups.size() && owner.activity.groups.size() != 0) {
                MasterFunctionActivity.rebuildItems(owner.activity);
            }
        }
    }
}
