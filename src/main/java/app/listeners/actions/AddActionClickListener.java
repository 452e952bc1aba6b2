/*
 * Replaces the automation's trigger with a new empty one that carries a random UUID, then marks
 * the screen dirty.
 */
package app.listeners.actions;

import android.view.View;

import java.util.UUID;

import app.control.AppData;
import app.db.entity.Trigger;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class AddActionClickListener implements View.OnClickListener
{
	public final ActionDetailsActivity.WhenAdapter parent;

	public AddActionClickListener(ActionDetailsActivity.WhenAdapter whenAdapter) {
		this.parent = whenAdapter;
	}

	@Override
	public void onClick(View view)
	{
		// A trigger already saved on the server (nonzero serverId) is kept as pendingPinCode so
		// ActionSyncTask deletes it; an unsaved one is simply discarded.
		if (AppData.getInstance().pinCodes.serverId != 0) {
			AppData.getInstance().pendingPinCode = AppData.getInstance().pinCodes;
		}
		AppData.getInstance().pinCodes = new Trigger();
		AppData.getInstance().pinCodes.uuid = UUID.randomUUID().toString();
		this.parent.activity.whenAddIcon.setVisibility(View.VISIBLE);
		this.parent.activity.dirty = true;
		this.parent.activity.whenAdapter.notifyDataSetChanged();
	}
}
