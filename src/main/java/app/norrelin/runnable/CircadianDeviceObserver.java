/*
 * Stores the loaded member list of one group in the details activity's group-to-members map, under
 * that group as the key. Whenever the map holds as many entries as the activity has groups, it
 * rebuilds the activity's items, so the rebuild waits until every group has reported its members.
 */
package app.norrelin.runnable;

import java.util.List;

import app.db.entity.Group;

import no.elletor.led.ui.norrelin.NorreLinDetailsActivity;
import androidx.lifecycle.Observer;

public class CircadianDeviceObserver implements Observer {
    public final NorreLinDetailsActivity.GroupObserver owner;
    public final Group value;

    public CircadianDeviceObserver(NorreLinDetailsActivity.GroupObserver groupObserver, Group group) {
        this.owner = groupObserver;
        this.value = group;
    }

    @Override
    public void onChanged(Object obj) {
        List list = (List) obj;
        // A second update for the same group replaces the earlier list, so repeated updates never
        // raise the map's size.
        this.owner.activity.groupMembers.put(this.value, list);
        // Continue only once the members of every group have been loaded
        if (this.owner.activity.groupMembers.size() != this.owner.activity.groups.size() || this.owner.activity.groups.size() == 0) {
            return;
        }
        NorreLinDetailsActivity.rebuildItems(this.owner.activity);
    }
}
