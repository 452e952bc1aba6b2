/*
 * Dialog listener whose onClick is empty, for buttons that need a listener but no action of their
 * own.
 */
package app.timer.callbacks;

import android.content.DialogInterface;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class NoOpClickListener implements DialogInterface.OnClickListener {
  public NoOpClickListener(TimerDetailsActivity.HeaderViewHolder holder) {

  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

  }
}
