/*
 * Opens the settings screen for the trigger at this row, passing the Trigger trigger type value
 * and the position captured when the listener was built.
 */
package app.listeners.actions;

import android.view.View;

import app.control.AppData;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class TriggerRowClickListener implements View.OnClickListener
{
	public final int position;
	public final ActionDetailsActivity.WhenAdapter parent;

	public TriggerRowClickListener(ActionDetailsActivity.WhenAdapter whenAdapter, int i) {
		this.parent = whenAdapter;
		this.position = i;
	}

	@Override
	public void onClick(View view) {
		ActionDetailsActivity.startSettingActivityFrom(this.parent.activity, AppData.TriggerType.Trigger.value, this.position);
	}
}
