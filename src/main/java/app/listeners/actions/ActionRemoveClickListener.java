/*
 * Removes an action from the automation being edited and marks the screen dirty.
 */
package app.listeners.actions;

import android.view.View;

import app.control.AppData;
import app.db.entity.Action;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class ActionRemoveClickListener implements View.OnClickListener
{
	public final Action action;
	public final ActionDetailsActivity.ThenAdapter parent;

	public ActionRemoveClickListener(ActionDetailsActivity.ThenAdapter thenAdapter, Action action) {
		this.parent = thenAdapter;
		this.action = action;
	}

	@Override
	public void onClick(View view) {
		AppData.getInstance().modes.remove(this.action);
		// A positive serverId means the action exists on the server, so it is queued in
		// pendingModeSettings for ActionSyncTask to delete along with its children. Local-only
		// actions are simply dropped.
		if (this.action.serverId > 0) {
			AppData.getInstance().pendingModeSettings.add(this.action);
		}
		this.parent.activity.dirty = true;
		this.parent.activity.thenAdapter.notifyDataSetChanged();
	}
}
