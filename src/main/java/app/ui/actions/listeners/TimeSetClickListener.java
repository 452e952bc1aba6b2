package app.ui.actions.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import no.elletor.led.ui.actions.setting.ActionTimeFragment;

public class TimeSetClickListener implements DialogInterface.OnClickListener {
    public final ActionTimeFragment fragment;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;

    public TimeSetClickListener(ActionTimeFragment actionTimeFragment, NumberPicker hourPicker, NumberPicker minutePicker) {
        this.fragment = actionTimeFragment;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // Duration is stored in seconds: 2 h 30 min gives 2*3600 + 30*60 = 9000.
        int newDuration = hourPicker.getValue() * 60 * 60;
        newDuration += minutePicker.getValue() * 60;
        fragment.state.frequency = newDuration;
        // Views are refreshed only after state.duration holds the new total.
        fragment.refreshViews();
    }
}
