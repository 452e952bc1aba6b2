/*
 * Looks up the step icon, spinner and label inside one repair-step row and stores them on the
 * row's ViewHolder. Binding a row then only has to set their state.
 */
package no.elletor.led.ui.device.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class RepairActivity$RepairStepAdapter$ViewHolder_ViewBinding implements Unbinder {
  public RepairActivity$RepairStepAdapter$ViewHolder_ViewBinding(final RepairActivity.RepairStepAdapter.ViewHolder target,
      View source) {
    // Each lookup is required: a row layout missing any of these ids, or holding a view of another
    // type, fails as soon as the holder is built.
    target.stepResultImageView = Utils.findRequiredViewAsType(source, R.id.step_result_image, "field 'stepResultImageView'", ImageView.class);
    target.stepProgressBar = Utils.findRequiredViewAsType(source, R.id.step_progress_bar, "field 'stepProgressBar'", ProgressBar.class);
    target.stepNameLabel = Utils.findRequiredViewAsType(source, R.id.step_label, "field 'stepNameLabel'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
