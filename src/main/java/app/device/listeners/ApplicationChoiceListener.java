/*
 * Handles the confirm button of a single-value picker dialog for a device's application type. When
 * the picked position differs from the starting one, it marks the settings screen as changed,
 * stores the mapped application type and shows the chosen label. It then rebuilds the preset list
 * on a background thread through ApplicationListRefresher.
 */
package app.device.listeners;

import android.content.DialogInterface;

import app.control.RangeMode;
import app.core.AppState;
import app.util.SingleValuePickerDialog;

import no.elletor.led.ui.device.DeviceApplicationSettingActivity;

public class ApplicationChoiceListener implements DialogInterface.OnClickListener {
    public final DeviceApplicationSettingActivity activity;
    public final SingleValuePickerDialog picker;
    /**
     * Picker position the dialog started from; confirming that same position leaves everything
     * untouched.
     */
    public final int index;
    public final String[] options;

    public ApplicationChoiceListener(DeviceApplicationSettingActivity activity, SingleValuePickerDialog picker, int index, String[] options) {
        this.activity = activity;
        this.picker = picker;
        this.index = index;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only the positive button applies the choice; any other button does nothing here.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            int value = picker.numberPicker.getValue();
            if (index != value) {
                activity.hasChanges = true;
                int applicationType = value;
                // Example: with 3 options on a lower-range LED, position 2 is stored as 4; any
                // other position, or any other LED type, is stored as the position itself.
                if (activity.deviceInfo.ledType == RangeMode.LowerRange && value == options.length - 1) {
                    // the last option maps to the customized application
                    applicationType = 4;
                }
                activity.applicationType = applicationType;
                activity.applicationTextView.setText(options[value]);
                AppState.runInBackground(new ApplicationListRefresher(activity));
            }
        }
    }
}
