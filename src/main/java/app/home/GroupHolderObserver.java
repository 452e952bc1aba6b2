/*
 * Caches one group's device list in its fragment and redraws that group's row each time the list
 * changes.
 */
package app.home;

import java.util.List;

import app.db.entity.Device;
import app.db.entity.Group;
import no.elletor.led.ui.GroupListFragment;
import androidx.lifecycle.Observer;

public class GroupHolderObserver implements Observer<List<Device>> {

  private final GroupListFragment.GroupHolder holder;
  private final Group group;

  public GroupHolderObserver(GroupListFragment.GroupHolder holder, Group group) {
    this.holder = holder;
    this.group = group;
  }
  @Override public void onChanged(List<Device> refresh) {
    // store the devices of the group and refresh its row
    holder.fragment.devicesByGroup.put(group.uuid, refresh);
    GroupListFragment fragment = holder.fragment;
    // The row position is looked up on every change; if the group is no longer in the list,
    // indexOf returns -1.
    fragment.adapter.notifyItemChanged(fragment.groups.indexOf(group));
  }
}
