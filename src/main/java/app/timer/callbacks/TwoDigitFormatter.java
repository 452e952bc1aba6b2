/*
 * Number picker formatter that pads values to at least two digits, so 5 shows as "05" and 12 stays
 * "12".
 */
package app.timer.callbacks;

import android.widget.NumberPicker;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class TwoDigitFormatter implements NumberPicker.Formatter {
  public TwoDigitFormatter(TimerDetailsActivity.HeaderViewHolder holder) {

  }

  @Override
  public String format(int value) {
    return String.format("%02d", value);
  }
}
