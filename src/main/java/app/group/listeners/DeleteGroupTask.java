/*
 * Background runnable that cascade-deletes one group and then asks the gateway network manager for
 * an upload. The activity argument is not stored.
 */
package app.group.listeners;

import app.core.AppState;
import app.db.entity.Group;

import no.elletor.led.ui.group.GroupListActivity;

public class DeleteGroupTask implements Runnable {
    public final Group group;

    public DeleteGroupTask(GroupListActivity activity, Group currentGroup) {
        this.group = currentGroup;
    }

    public void run() {
        group.deleteCascade();
        AppState.gatewayNetworkManager.requestUpload();
    }
}
