/*
 * Observer that stores the member list of one group in the activity's groupMembers map. The
 * adapter is rebuilt once the map holds as many entries as the groups list and that list is not
 * empty. Any later update for a group that is already stored rebuilds the adapter again.
 */
package app.timer.callbacks;

import java.util.List;

import androidx.lifecycle.Observer;

import app.db.entity.Device;
import app.db.entity.Group;
import app.db.entity.GroupDevice;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class DeviceListObserver implements Observer {
  public final TimerDetailsActivity.GroupMembersLoader owner;
  public final Group device;

  public DeviceListObserver(TimerDetailsActivity.GroupMembersLoader owner, Group device) {
    this.owner = owner;
    this.device = device;
  }

  @Override
  public void onChanged(Object t) {
    List<GroupDevice> activeDevices = (List<GroupDevice>) t;
    owner.activity.groupMembers.put(device, activeDevices);
    if (owner.activity.groupMembers.size() == owner.activity.groups.size() && owner.activity.groups.size() != 0) {
      TimerDetailsActivity.rebuildAdapter(owner.activity);
    }
  }
}
