/*
 * Wires the fragment's view fields and its pair button click to views found in the inflated
 * layout, and is what ButterKnife.bind uses for this fragment. Required views make binding fail
 * with an exception when missing, while pairing images 2 to 8 are looked up optionally and may
 * stay null.
 */
package no.elletor.led.ui.device.pair;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;
import com.wang.avi.AVLoadingIndicatorView;

public class PairingStep2Fragment_ViewBinding implements Unbinder {
  public PairingStep2Fragment_ViewBinding(PairingStep2Fragment target, View source) {
    target.instructionView = Utils.findRequiredView(source, R.id.instruction_container, "field 'instructionView'");
    target.deviceInfoView = Utils.findRequiredView(source, R.id.device_info_container, "field 'deviceInfoView'");
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name_label, "field 'deviceNameTextView'", TextView.class);

    // The pair button is found once and used both for the field and for attaching the click
    // handler.
    View view = Utils.findRequiredView(source, R.id.pair, "field 'pairButton' and method 'onPairClicked'");
    target.pairButton = Utils.castView(view, R.id.pair, "field 'pairButton'", Button.class);
    // The debouncing listener drops rapid repeat clicks, so one tap calls onPairClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPairClicked();
      }
    });
    target.indicatorView = Utils.findRequiredViewAsType(source, R.id.loadingIndicator, "field 'indicatorView'", AVLoadingIndicatorView.class);
    target.stepsTable = Utils.findRequiredViewAsType(source, R.id.steps_table, "field 'stepsTable'", ConstraintLayout.class);

    target.step1ResultImageView = Utils.findRequiredViewAsType(source, R.id.step1_result_image, "field 'step1ResultImageView'", ImageView.class);
    target.step1ProgressBar = Utils.findRequiredViewAsType(source, R.id.step1_progress_bar, "field 'step1ProgressBar'", ProgressBar.class);

    target.step2ResultImageView = Utils.findRequiredViewAsType(source, R.id.step2_result_image, "field 'step2ResultImageView'", ImageView.class);
    target.step2ProgressBar = Utils.findRequiredViewAsType(source, R.id.step2_progress_bar, "field 'step2ProgressBar'", ProgressBar.class);

    target.step3ResultImageView = Utils.findRequiredViewAsType(source, R.id.step3_result_image, "field 'step3ResultImageView'", ImageView.class);
    target.step3ProgressBar = Utils.findRequiredViewAsType(source, R.id.step3_progress_bar, "field 'step3ProgressBar'", ProgressBar.class);

    // Image 1 is required, so every layout variant must contain it.
    target.pairingImage1 = Utils.findRequiredViewAsType(source, R.id.pairing_image_1, "field 'pairingImage1'", ImageView.class);
    // findViewById returns null when a layout lacks the slot, and casting null gives null, so
    // these fields are null rather than failing.
    target.pairingImage2 = Utils.castView(source.findViewById(R.id.pairing_image_2), R.id.pairing_image_2, "field 'pairingImage2'", ImageView.class);
    target.pairingImage3 = Utils.castView(source.findViewById(R.id.pairing_image_3), R.id.pairing_image_3, "field 'pairingImage3'", ImageView.class);
    target.pairingImage4 = Utils.castView(source.findViewById(R.id.pairing_image_4), R.id.pairing_image_4, "field 'pairingImage4'", ImageView.class);
    target.pairingImage5 = Utils.castView(source.findViewById(R.id.pairing_image_5), R.id.pairing_image_5, "field 'pairingImage5'", ImageView.class);
    target.pairingImage6 = Utils.castView(source.findViewById(R.id.pairing_image_6), R.id.pairing_image_6, "field 'pairingImage6'", ImageView.class);
    target.pairingImage7 = Utils.castView(source.findViewById(R.id.pairing_image_7), R.id.pairing_image_7, "field 'pairingImage7'", ImageView.class);
    target.pairingImage8 = Utils.castView(source.findViewById(R.id.pairing_image_8), R.id.pairing_image_8, "field 'pairingImage8'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
