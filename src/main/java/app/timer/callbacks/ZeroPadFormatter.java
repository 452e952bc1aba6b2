/*
 * Formatter for number pickers that adds a leading zero to single-digit values, so 7 becomes "07";
 * wider values are left as they are.
 */
package app.timer.callbacks;

import android.widget.NumberPicker;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class ZeroPadFormatter implements NumberPicker.Formatter {
  public ZeroPadFormatter(TimerDetailsActivity.HeaderViewHolder holder) {

  }

  @Override
  public String format(int value) {
    return String.format("%02d", value);
  }
}
