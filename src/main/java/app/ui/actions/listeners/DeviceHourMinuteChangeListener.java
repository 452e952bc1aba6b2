/*
 * Keeps the range of the watched picker in step with the value of the picker it listens to.
 */
package app.ui.actions.listeners;

import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionDeviceFragment;

public class DeviceHourMinuteChangeListener implements NumberPicker.OnValueChangeListener {
    public final NumberPicker picker;

    public DeviceHourMinuteChangeListener(ActionDeviceFragment actionDeviceFragment, NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // At 4 the watched picker is locked to 0, so 4:00 is the largest value. At 0 it starts at
        // 1, so a zero total cannot be picked. Any other value allows 0 to 59.
        if (newVal == 4) {
            this.picker.setValue(0);
            this.picker.setMinValue(0);
            this.picker.setMaxValue(0);
        }
        else if (newVal == 0) {
            this.picker.setMinValue(1);
            this.picker.setMaxValue(59);
        }
        else {
            this.picker.setMinValue(0);
            this.picker.setMaxValue(59);
        }
    }
}
