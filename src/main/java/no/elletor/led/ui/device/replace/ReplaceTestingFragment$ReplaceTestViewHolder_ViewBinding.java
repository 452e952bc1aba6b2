/*
 * Binds one row of the replace-testing list. Three labels and the direction button are assigned to
 * the holder, and taps on the direction and replace buttons are forwarded to the holder's
 * handlers.
 */
package no.elletor.led.ui.device.replace;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ReplaceTestingFragment$ReplaceTestViewHolder_ViewBinding implements Unbinder {
  public ReplaceTestingFragment$ReplaceTestViewHolder_ViewBinding(final ReplaceTestingFragment.ReplaceTestViewHolder target, View source) {

    target.statusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'statusLabel'", TextView.class);
    target.firstDeviceTextView = Utils.findRequiredViewAsType(source, R.id.first_device_label, "field 'firstDeviceTextView'", TextView.class);
    target.secondDeviceTextView = Utils.findRequiredViewAsType(source, R.id.second_device_label, "field 'secondDeviceTextView'", TextView.class);

    // This one lookup feeds both the field and its listener. The description string names both, so
    // a missing id reports the field and the method together.
    View view = Utils.findRequiredView(source, R.id.transfer_direction_button, "field 'transferDirectionButton' and method 'onTransferDirectionButtonClicked'");
    target.transferDirectionButton = Utils.castView(view, R.id.transfer_direction_button, "field 'transferDirectionButton'", Button.class);

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTransferDirectionButtonClicked();
      }
    });

    // The replace button is not kept as a field. Only its click listener is attached.
    Utils.findRequiredView(source, R.id.replace, "method 'onReplaceButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handler reads the row's layout position at click time, so it acts on whichever pair
        // the row shows at that moment.
        target.onReplaceButtonClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {

  }
}
