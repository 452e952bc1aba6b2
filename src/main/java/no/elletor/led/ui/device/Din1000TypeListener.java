/*
 * Confirms a DIN1000 type choice. The picker's Yes opens a warning dialog, and only its confirm
 * button, through ModeChangeConfirmListener, applies the type, while cancel just closes the
 * warning.
 */
package no.elletor.led.ui.device;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import app.util.SingleValuePickerDialog;

public class Din1000TypeListener implements DialogInterface.OnClickListener {
    public final DeviceDetailsActivity activity;
    public final SingleValuePickerDialog picker;
    public final String[] labels;
    public final int[] values;

    public Din1000TypeListener(DeviceDetailsActivity activity, SingleValuePickerDialog picker,
                               String[] labels, int[] values) {
        this.activity = activity;
        this.picker = picker;
        this.labels = labels;
        this.values = values;
    }

    /**
     * The picker position is not read here but later, on confirmation, so the stored labels and
     * values must stay index-aligned until then.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.warning)
                .setMessage(activity.getString(R.string.din1000_changing_mode_warning))
                .setPositiveButton(R.string.confirm_button, new ModeChangeConfirmListener(this))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
