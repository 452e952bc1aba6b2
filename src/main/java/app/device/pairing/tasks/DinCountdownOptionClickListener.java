/*
 * Dialog confirm handler that turns the picker's selected index into a countdown value, shows it
 * on the fragment and stores it in lastId.
 */
package app.device.pairing.tasks;

import android.content.DialogInterface;

import app.util.SingleValuePickerDialog;
import no.elletor.led.ui.device.pair.PairingStep3Fragment;

public class DinCountdownOptionClickListener implements DialogInterface.OnClickListener {

    public final PairingStep3Fragment fragment;
    public final SingleValuePickerDialog countdownSelector;
    public final int[] countdownValues;

    public DinCountdownOptionClickListener(PairingStep3Fragment fragment, SingleValuePickerDialog countdownSelector, int[] values) {
        this.fragment = fragment;
        this.countdownSelector = countdownSelector;
        countdownValues = values;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker value is used as an index into countdownValues, so it must lie within that
        // array's bounds.
        int index = countdownSelector.numberPicker.getValue();
        int value = countdownValues[index];
        // For example 15 shows as "15min", while 1 gets "1 min".
        fragment.dinCountdownTimeTextView.setText(value == 1 ? "1 min" : String.format("%dmin", Integer.valueOf(value)));
        // StartPairingFlagsTask later copies lastId into the device's countdownTime.
        fragment.lastId = countdownValues[index];
    }
}
