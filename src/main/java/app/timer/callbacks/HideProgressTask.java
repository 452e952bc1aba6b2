/*
 * Runnable that can be run from any thread; it dismisses the activity's loading dialog by posting
 * the dismissal to the UI thread.
 */
package app.timer.callbacks;

import no.elletor.led.ui.timer.TimerDetailsActivity;

public class HideProgressTask implements Runnable {
  public final TimerDetailsActivity.HeaderViewHolder holder;

  public HideProgressTask(TimerDetailsActivity.HeaderViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public void run() {
    holder.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        holder.activity.loadingDialog.dismiss();
      }
    });
  }
}
