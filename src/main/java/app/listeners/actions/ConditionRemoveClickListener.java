/*
 * Removes a condition from the automation being edited and marks the screen dirty.
 */
package app.listeners.actions;

import android.view.View;

import app.control.AppData;
import app.db.entity.Condition;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class ConditionRemoveClickListener implements View.OnClickListener
{
	public final Condition condition;
	public final ActionDetailsActivity.AndAdapter parent;

	public ConditionRemoveClickListener(ActionDetailsActivity.AndAdapter andAdapter, Condition condition) {
		this.parent = andAdapter;
		this.condition = condition;
	}

	@Override
	public void onClick(View view) {
		AppData.getInstance().zones.remove(this.condition);
		// Conditions already on the server (serverId above 0) go to pendingZones so ActionSyncTask
		// cascades their deletion; unsaved ones are just dropped.
		if (this.condition.serverId > 0) {
			AppData.getInstance().pendingZones.add(this.condition);
		}
		this.parent.activity.dirty = true;
		this.parent.activity.andAdapter.notifyDataSetChanged();
	}
}
