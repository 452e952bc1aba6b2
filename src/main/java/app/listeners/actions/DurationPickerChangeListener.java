/*
 * Adjusts the stored picker's range whenever the watched picker changes value.
 */
package app.listeners.actions;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class DurationPickerChangeListener implements NumberPicker.OnValueChangeListener
{
	public final NumberPicker picker;

	public DurationPickerChangeListener(ActionDetailsActivity actionDetailsActivity, NumberPicker numberPicker) {
		this.picker = numberPicker;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The body uses the stored field, not the picker parameter that reports the change. A new
		// value of 24 pins the stored picker to 0. A value of 0 raises its minimum to 1, so the
		// pair cannot total zero. Any other value allows 0 to 59.
		if (newVal == 24) {
			this.picker.setValue(0);
			this.picker.setMinValue(0);
			this.picker.setMaxValue(0);
		} else if (newVal == 0) {
			this.picker.setMinValue(1);
			this.picker.setMaxValue(59);
		} else {
			this.picker.setMinValue(0);
			this.picker.setMaxValue(59);
		}
	}
}
