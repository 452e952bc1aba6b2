/*
 * AsyncTask that runs in the background to cascade-delete a group and then request an upload.
 */
package app.group.listeners;

import android.os.AsyncTask;

import app.core.AppState;
import app.db.entity.Group;

import no.elletor.led.ui.group.AddDeviceToGroupActivity;

public class DeviceToggleTask extends AsyncTask<Void, Integer, Void> {
    public final AddDeviceToGroupActivity.GroupViewHolder holder;

    public DeviceToggleTask(AddDeviceToGroupActivity.GroupViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // The group is looked up by the holder's layout position when the task runs, not when it
        // is created, so the groups list must still match that position.
        Group group = holder.activity.groups.get(holder.getLayoutPosition());
        group.deleteCascade();
        AppState.gatewayNetworkManager.requestUpload();
        return null;
    }
}
