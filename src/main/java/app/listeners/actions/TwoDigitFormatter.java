/*
 * Pads picker values to at least two digits: 5 shows as "05", 12 as "12", and 100 keeps all three
 * digits.
 */
package app.listeners.actions;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.ActionDetailsActivity;

public class TwoDigitFormatter implements NumberPicker.Formatter
{
	public TwoDigitFormatter(ActionDetailsActivity actionDetailsActivity) {
	}

	@Override
	public String format(int value) {
		return String.format("%02d", new Object[]{Integer.valueOf(value)});
	}
}
