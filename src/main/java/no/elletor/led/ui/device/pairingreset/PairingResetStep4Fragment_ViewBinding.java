/*
 * Connects the last pairing-reset screen's device list and Done button to the fragment. On Done it
 * either leaves at once or first warns that some devices have not received their settings.
 */
package no.elletor.led.ui.device.pairingreset;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.device.pairingreset.FinishActivityClickListener;

public class PairingResetStep4Fragment_ViewBinding implements Unbinder {
  public PairingResetStep4Fragment_ViewBinding(final PairingResetStep4Fragment target, View source) {
    target.discoveredDeviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.discoveredDeviceList, "field 'discoveredDeviceRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.done, "method 'onDoneClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // settings not yet written to some devices: warn before leaving
        if (target.model.deviceMap.size() > 0) {
          // The dialog cannot be cancelled, so its single OK button is the only way out of it.
          // That button is wired to a FinishActivityClickListener built from the fragment.
          AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity());
          builder.setMessage(R.string.setting_not_saved_to_devices_msg);
          builder.setCancelable(false);
          builder.setPositiveButton(R.string.ok, new FinishActivityClickListener(target));
          builder.show();
        } else {
          // An empty deviceMap means nothing is pending, so the hosting activity finishes without
          // a prompt.
          target.getActivity().finish();
        }
      }
    });
  }

  @Override
  public void unbind() {
  }
}
