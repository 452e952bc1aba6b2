/*
 * Binds the step-1 layout to UnpairingStep1Fragment using ButterKnife's Utils, which fail when a
 * required view id is missing. It fills the name label and unpair button fields and attaches two
 * debounced click handlers. The unpair handler forwards to the host listener, and the force-delete
 * handler opens a confirmation dialog.
 */
package no.elletor.led.ui.device.unpair;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.device.unpair.UnpairStep1ClickListener;

public class UnpairingStep1Fragment_ViewBinding implements Unbinder {
    public UnpairingStep1Fragment_ViewBinding(final UnpairingStep1Fragment target, View view) {
        target.deviceNameTextView = Utils.findRequiredViewAsType(view, R.id.device_name, "field 'deviceNameTextView'", TextView.class);

        // The button reference is stored in the fragment so refreshDeviceView can toggle its
        // visibility.
        target.unpairButton = Utils.findRequiredView(view, R.id.unpair, "field 'unpairButton' and method 'onUnpairClicked'");
        target.unpairButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (target.listener != null) {
                    target.listener.onUnpairRequested();
                }
            }
        });

        // The force-delete view is not kept in a field; only its click handler is set up.
        view = Utils.findRequiredView(view, R.id.force_delete, "method 'onForceDeleteClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(target.getContext());
                builder.setTitle(target.getString(R.string.force_delete));
                builder.setMessage(target.getString(R.string.force_delete_message));
                // Delete hands the choice to UnpairStep1ClickListener along with the fragment.
                // Cancel has no listener and just closes the dialog.
                builder.setPositiveButton(target.getString(R.string.delete), new UnpairStep1ClickListener(target));
                builder.setNegativeButton(target.getString(R.string.cancel), null);
                builder.show();
            }
        });

    }

    /**
     * Nothing is released here, so the fragment's view fields keep their last views.
     */
    @Override
    public void unbind() {
    }
}
