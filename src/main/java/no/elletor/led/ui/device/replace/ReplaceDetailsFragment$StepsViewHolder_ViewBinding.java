/*
 * Finds the result icon, progress bar and label inside one step row and assigns them to the
 * StepsViewHolder fields, so onBindViewHolder can switch them by step state. If an id is absent
 * from the row layout, the lookup fails with an error naming the field. unbind clears nothing.
 */
package no.elletor.led.ui.device.replace;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ReplaceDetailsFragment$StepsViewHolder_ViewBinding implements Unbinder {
    public ReplaceDetailsFragment$StepsViewHolder_ViewBinding(final ReplaceDetailsFragment.StepsViewHolder target, View source) {
        target.stepResultImageView = Utils.findRequiredViewAsType(source, R.id.step_result_image, "field 'stepResultImageView'", ImageView.class);
        target.stepProgressBar = Utils.findRequiredViewAsType(source, R.id.step_progress_bar, "field 'stepProgressBar'", ProgressBar.class);
        target.stepNameLabel = Utils.findRequiredViewAsType(source, R.id.step_label, "field 'stepNameLabel'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
