/*
 * Binds the step-3 labels into UnpairingStep3Fragment and wires the Done button with a debounced
 * click handler. Done finishes the activity directly when masterMap is empty. Otherwise it first
 * shows a non-cancelable warning that settings were not saved to the devices, and
 * UnpairStep3ClickListener handles its OK button.
 */
package no.elletor.led.ui.device.unpair;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.device.unpair.UnpairStep3ClickListener;

public class UnpairingStep3Fragment_ViewBinding implements Unbinder {
    public UnpairingStep3Fragment_ViewBinding(final UnpairingStep3Fragment target, View view) {

        target.deviceNameTextView = Utils.findRequiredViewAsType(view, R.id.device_name, "field 'deviceNameTextView'", TextView.class);
        target.unpairedMessage = Utils.findRequiredViewAsType(view, R.id.unpair_message, "field 'unpairedMessage'", TextView.class);
        target.noteMessage = Utils.findRequiredViewAsType(view, R.id.note, "field 'noteMessage'", TextView.class);

        // The Done view is used only for its click handler and is not stored in the fragment.
        view = Utils.findRequiredView(view, R.id.done, "method 'onDoneClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // masterMap is read at click time, so devices fixed by a retry no longer trigger
                // the warning.
                if (target.viewModel.masterMap.size() > 0) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(target.getActivity());
                    builder.setMessage(R.string.setting_not_saved_to_devices_msg);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new UnpairStep3ClickListener(target));
                    builder.show();
                } else {
                    target.getActivity().finish();
                }
            }
        });
    }

    /**
     * Leaves the bound label fields in place.
     */
    @Override
    public void unbind() {
    }
}
