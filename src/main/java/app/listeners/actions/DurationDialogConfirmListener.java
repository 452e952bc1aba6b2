/*
 * Converts the hour and minute picker values into a duration in seconds on the details activity,
 * marks it dirty and refreshes its UI.
 */
package app.listeners.actions;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class DurationDialogConfirmListener implements DialogInterface.OnClickListener
{
	public final ActionDetailsActivity activity;
	public final NumberPicker hoursPicker;
	public final NumberPicker minutesPicker;

	public DurationDialogConfirmListener(ActionDetailsActivity actionDetailsActivity, NumberPicker numberPicker, NumberPicker numberPicker2) {
		this.activity = actionDetailsActivity;
		this.hoursPicker = numberPicker;
		this.minutesPicker = numberPicker2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Example: 2 hours and 15 minutes give 2*3600 + 15*60 = 8100. ActionSyncTask copies any
		// value above 0 to every action.
		this.activity.frequency = (this.hoursPicker.getValue() * 60) * 60 + (this.minutesPicker.getValue() * 60);
		this.activity.dirty = true;
		this.activity.updateUi();
	}
}
