/*
 * Binds the replace-search fragment's views from the inflated layout and handles presses of its
 * replace button. A press first publishes the found device to the view model. If that device is
 * pending, a yes/no dialog is shown; otherwise the device goes straight to the fragment's
 * listener. Required-view lookups fail at bind time if an id is missing from the layout.
 */
package no.elletor.led.ui.device.replace;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AlertDialog;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.device.replace.ReplaceSearchCancelListener;
import app.device.replace.ReplaceSearchConfirmListener;

public class ReplaceSearchDeviceFragment_ViewBinding implements Unbinder {
  public ReplaceSearchDeviceFragment_ViewBinding(final ReplaceSearchDeviceFragment target, View source) {

    target.replaceImageView = Utils.findRequiredViewAsType(source, R.id.replace_image, "field 'replaceImageView'", ImageView.class);
    target.instructionView = Utils.findRequiredView(source, R.id.instruction_container, "field 'instructionView'");
    target.deviceInfoView = Utils.findRequiredView(source, R.id.device_info_container, "field 'deviceInfoView'");
    target.deviceNameTextView = Utils.findRequiredViewAsType(source, R.id.device_name_label, "field 'deviceNameTextView'", TextView.class);

    // The same view is used for the type check and for the click listener, so both refer to the
    // one replace button.
    View view = Utils.findRequiredView(source, R.id.replace_button, "field 'replaceButton' and method 'onReplaceClicked'");
    Utils.castView(view, R.id.replace_button, "field 'replaceButton'", Button.class);

    // The debouncing listener drops repeated taps that arrive before the previous click has been
    // handled, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The device is published before the branch, so both paths see it in the view model.
        // foundDevice must be set before the button can be pressed, or isPending fails.
        target.viewModel.deviceLive.setValue(target.foundDevice);
        if (target.foundDevice.isPending()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(target.getContext());
          builder.setMessage(target.getString(R.string.qrcode_replace_message));
          // The dialog cannot be dismissed by back or an outside tap, so the user must pick one of
          // the two buttons.
          builder.setCancelable(false);
          builder.setPositiveButton(target.getString(R.string.yes), new ReplaceSearchCancelListener(target));
          builder.setNegativeButton(target.getString(R.string.no), new ReplaceSearchConfirmListener(target));
          builder.show();
        } else {
          target.listener.onDeviceSelected(target.foundDevice);
        }
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {

  }
}
