/*
 * Opens the settings screen for the condition at this row, passing the Condition trigger type
 * value and the position captured when the listener was built.
 */
package app.listeners.actions;

import android.view.View;

import app.control.AppData;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class ConditionRowClickListener implements View.OnClickListener
{
	public final int position;
	public final ActionDetailsActivity.AndAdapter parent;

	public ConditionRowClickListener(ActionDetailsActivity.AndAdapter andAdapter, int i) {
		this.parent = andAdapter;
		this.position = i;
	}

	@Override
	public void onClick(View view) {
		ActionDetailsActivity.startSettingActivityFrom(this.parent.activity, AppData.TriggerType.Condition.value, this.position);
	}
}
