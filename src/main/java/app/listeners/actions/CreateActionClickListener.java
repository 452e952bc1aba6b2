/*
 * Starts the action creation screen for the automation selected in the list activity. It passes
 * that automation's id as "sct_id" and the activity's actionNumber as "name_num".
 */
package app.listeners.actions;

import android.content.Intent;
import android.view.View;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionListActivity;

public class CreateActionClickListener implements View.OnClickListener
{
	public final ActionListActivity.SectionAdapter adapter;

	public CreateActionClickListener(ActionListActivity.SectionAdapter sectionAdapter) {
		this.adapter = sectionAdapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), ActionCreateActivity.class);
		intent.putExtra("sct_id", this.adapter.activity.selectedAutomationId);
		intent.putExtra("name_num", this.adapter.activity.actionNumber);
		// CLEAR_TOP with SINGLE_TOP brings back an existing creation screen from the back stack
		// rather than opening a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.adapter.activity.startActivity(intent);
	}
}
