/*
 * Finds the step result image, progress bar and label inside one row of the pairing step list and
 * stores them on that row's holder. Each view must be present under its id and is cast to the
 * field's widget type.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class QRPairingActivity$RepairStepAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Receives the inflated step row as source, once for each holder that is created.
   */
  public QRPairingActivity$RepairStepAdapter$ViewHolder_ViewBinding(QRPairingActivity.RepairStepAdapter.ViewHolder target,
      View source) {
    target.stepResultImageView = Utils.findRequiredViewAsType(source, R.id.step_result_image, "field 'stepResultImageView'", ImageView.class);
    target.stepProgressBar = Utils.findRequiredViewAsType(source, R.id.step_progress_bar, "field 'stepProgressBar'", ProgressBar.class);
    target.stepNameLabel = Utils.findRequiredViewAsType(source, R.id.step_label, "field 'stepNameLabel'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
