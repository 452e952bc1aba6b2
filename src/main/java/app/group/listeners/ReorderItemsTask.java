/*
 * Saves a finished drag in the group list. activity.groups must already be in the new order. The
 * task sets displayOrder for each moved group, ends the drag and requests an upload.
 */
package app.group.listeners;

import app.core.AppState;
import app.db.entity.Group;
import app.db.entity.SyncableEntity;

import no.elletor.led.ui.group.GroupListActivity;

public class ReorderItemsTask implements Runnable {
    public final GroupListActivity activity;
    public final int fromPosition;
    public final int toPosition;

    public ReorderItemsTask(GroupListActivity activity,
                            int fromPosition,
                            int toPosition) {
        this.activity = activity;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public void run() {
        // Only the span between the two positions is renumbered. For example, a move from 5 to 2
        // rewrites indices 2, 3, 4 and 5, each getting its own index, and these groups are marked
        // for sync.
        for (int i = Math.min(fromPosition, toPosition);
             i <= Math.max(fromPosition, toPosition);
             i++) {
            Group group = activity.groups.get(i);
            group.displayOrder = i;
            group.setSyncAction(SyncableEntity.SyncAction.Sync);
        }
        // Resetting the marker lets GroupListObserver accept list updates again.
        activity.dragFromPosition = -1;

        AppState.gatewayNetworkManager.requestUpload();
    }
}
