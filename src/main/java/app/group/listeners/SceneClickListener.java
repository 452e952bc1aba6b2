/*
 * Dialog confirm listener that picks the holder's group and starts turning off its scenes in the
 * background.
 */
package app.group.listeners;

import android.content.DialogInterface;

import app.core.AppState;

import no.elletor.led.ui.group.GroupListActivity;

public class SceneClickListener implements DialogInterface.OnClickListener {
    public final GroupListActivity.ViewHolder holder;

    public SceneClickListener(final GroupListActivity.ViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(DialogInterface dialog, int which) {
        // currentGroup must be set before the task starts, because DisableScenesTask reads it to
        // find the group's scenes.
        holder.activity.currentGroup =
                holder.activity.groups.get(holder.getLayoutPosition());
        AppState.runInBackground(new DisableScenesTask(holder.activity));
    }
}
