/*
 * Opens the settings screen for the action at this row, passing the Action trigger type value and
 * the position captured when the listener was built.
 */
package app.listeners.actions;

import android.view.View;

import app.control.AppData;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class ActionRowClickListener implements View.OnClickListener
{
	public final int position;
	public final ActionDetailsActivity.ThenAdapter parent;

	public ActionRowClickListener(ActionDetailsActivity.ThenAdapter thenAdapter, int i) {
		this.parent = thenAdapter;
		this.position = i;
	}

	@Override
	public void onClick(View view) {
		ActionDetailsActivity.startSettingActivityFrom(this.parent.activity, AppData.TriggerType.Action.value, this.position);
	}
}
