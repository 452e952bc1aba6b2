/*
 * Keeps the range of the watched picker in step with the value of the time picker it listens to.
 */
package app.ui.actions.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class TimeHourMinuteChangeListener implements NumberPicker.OnValueChangeListener {
    public final NumberPicker picker;

    public TimeHourMinuteChangeListener(ActionTimeFragment actionTimeFragment, NumberPicker picker) {
        this.picker = picker;
    }
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        // At 24 the watched picker is locked to 0, so 24:00 is the longest value. At 0 it starts
        // at 1, so a zero interval cannot be picked. Any other value allows 0 to 59.
        if (i1 == 24) {
            picker.setValue(0);
            picker.setMinValue(0);
            picker.setMaxValue(0);
        }
        else if (i1 == 0) {
            picker.setMinValue(1);
            picker.setMaxValue(59);
        }
        else {
            picker.setMinValue(0);
            picker.setMaxValue(59);
        }
    }
}
