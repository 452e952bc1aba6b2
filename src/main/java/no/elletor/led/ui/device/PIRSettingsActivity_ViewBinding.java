/*
 * Binds the views of the PIR settings screen into fields of a PIRSettingsActivity and routes their
 * clicks and check changes to its handler methods. Checkboxes, clickable texts, layouts, radio
 * buttons, preset and reset buttons are required and throw if absent. The seek bars and their
 * value labels are found with plain findViewById, so they may be left null. Several views are used
 * twice: they are found once to attach a listener and then stored as a field or in a list.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class PIRSettingsActivity_ViewBinding implements Unbinder {
    public PIRSettingsActivity_ViewBinding(final PIRSettingsActivity target, View view) {
        // One lookup serves as both the click source and, after the cast below, the holdTime
        // field; the description names only the method, and the cast supplies the field name for
        // its own error.
        View holdTimeView = Utils.findRequiredView(view, R.id.hold_time, "method 'onHoldTimeClicked'");
        target.holdTime = Utils.castView(holdTimeView, R.id.hold_time, "field 'holdTime'", TextView.class);
        holdTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Confirms that the clicked view is a TextView before calling the handler, failing
                // with a message naming onHoldTimeClicked and the parameter position if it is not.
                Utils.castParam(v, "doClick", 0, "onHoldTimeClicked", 0, TextView.class);
                target.onHoldTimeClicked();
            }
        });
        // findViewById returns null when the id is absent, and casting null gives null. This
        // field, like every seek bar and value label bound this way, is optional, so the activity
        // must handle null.
        target.ambientThersholdSeekbar = Utils.castView(view.findViewById(R.id.ambient_thershold_seekbar), R.id.ambient_thershold_seekbar, "field 'ambientThersholdSeekbar'", IndicatorSeekBar.class);
        target.ambientThresholdValue = Utils.castView(view.findViewById(R.id.ambient_thershold_value), R.id.ambient_thershold_value, "field 'ambientThresholdValue'", TextView.class);
        target.dayTimeLevelSeekbar = Utils.castView(view.findViewById(R.id.day_time_level_seekbar), R.id.day_time_level_seekbar, "field 'dayTimeLevelSeekbar'", IndicatorSeekBar.class);
        target.dayTimeLevelValue = Utils.castView(view.findViewById(R.id.day_time_level_value), R.id.day_time_level_value, "field 'dayTimeLevelValue'", TextView.class);
        target.dayTimeTwSeekBar = Utils.castView(view.findViewById(R.id.day_time_tw_seekbar), R.id.day_time_tw_seekbar, "field 'dayTimeTwSeekBar'", IndicatorSeekBar.class);
        target.dayTimeTwValue = Utils.castView(view.findViewById(R.id.day_time_tw_value), R.id.day_time_tw_value, "field 'dayTimeTwValue'", TextView.class);
        // One lookup supplies both the field and the listener, so the description names both, and
        // a missing checkbox produces an error that mentions both.
        View basicLevelCheckBoxView = Utils.findRequiredView(view, R.id.basic_level_checkbox, "field 'basicLevelCheckBox' and method 'onBasicLevelCheckedChanged'");
        target.basicLevelCheckBox = Utils.castView(basicLevelCheckBoxView, R.id.basic_level_checkbox, "field 'basicLevelCheckBox'", CheckBox.class);
        ((CompoundButton) basicLevelCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onBasicLevelCheckedChanged(isChecked);
            }
        });
        target.basicLevelSeekbar = Utils.castView(view.findViewById(R.id.basic_level_seekbar), R.id.basic_level_seekbar, "field 'basicLevelSeekbar'", IndicatorSeekBar.class);
        target.basicLevelValue = Utils.castView(view.findViewById(R.id.basic_level_value), R.id.basic_level_value, "field 'basicLevelValue'", TextView.class);
        target.basicTwSeekBar = Utils.castView(view.findViewById(R.id.basic_tw_seekbar), R.id.basic_tw_seekbar, "field 'basicTwSeekBar'", IndicatorSeekBar.class);
        target.basicTwValue = Utils.castView(view.findViewById(R.id.basic_tw_value), R.id.basic_tw_value, "field 'basicTwValue'", TextView.class);
        View basicLightHoldTimeView = Utils.findRequiredView(view, R.id.basic_light_hold_time, "method 'onBasicLightHoldTimeClicked'");
        target.basicLightHoldTime = Utils.castView(basicLightHoldTimeView, R.id.basic_light_hold_time, "field 'basicLightHoldTime'", TextView.class);
        basicLightHoldTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The same TextView type check as for the hold time, naming
                // onBasicLightHoldTimeClicked in any error.
                Utils.castParam(v, "doClick", 0, "onBasicLightHoldTimeClicked", 0, TextView.class);
                target.onBasicLightHoldTimeClicked();
            }
        });
        View nightTimeCheckBoxView = Utils.findRequiredView(view, R.id.night_time_checkbox, "field 'nightTimeLevelCheckBox' and method 'onNightTimeCheckedChanged'");
        target.nightTimeLevelCheckBox = Utils.castView(nightTimeCheckBoxView, R.id.night_time_checkbox, "field 'nightTimeLevelCheckBox'", CheckBox.class);
        ((CompoundButton) nightTimeCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onNightTimeCheckedChanged(isChecked);
            }
        });
        // The handler name is spelled as it stands in the activity; the quoted text must match it
        // only for error messages.
        View nightTimeDurationView = Utils.findRequiredView(view, R.id.night_time_duration, "method 'onNightTimeDurationeClicked'");
        target.nightTimeDuration = Utils.castView(nightTimeDurationView, R.id.night_time_duration, "field 'nightTimeDuration'", TextView.class);
        nightTimeDurationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Utils.castParam(v, "doClick", 0, "onNightTimeDurationeClicked", 0, TextView.class);
                // Called with no argument, so the handler cannot tell which view was clicked; only
                // this view is wired to it.
                target.onNightTimeDurationeClicked();
            }
        });
        target.nightTimeLevelSeekbar = Utils.castView(view.findViewById(R.id.night_time_seekbar), R.id.night_time_seekbar, "field 'nightTimeLevelSeekbar'", IndicatorSeekBar.class);
        target.nightTimeValue = Utils.castView(view.findViewById(R.id.night_time_value), R.id.night_time_value, "field 'nightTimeValue'", TextView.class);
        // The seek bar id is night_tw_seekbar, not night_time_tw_seekbar, while the field is
        // nightTimeTwSeekbar; the id and the field name differ.
        target.nightTimeTwSeekbar = Utils.castView(view.findViewById(R.id.night_tw_seekbar), R.id.night_tw_seekbar, "field 'nightTimeTwSeekbar'", IndicatorSeekBar.class);
        target.nightTwValue = Utils.castView(view.findViewById(R.id.night_tw_value), R.id.night_tw_value, "field 'nightTwValue'", TextView.class);
        // These containers are required, so a layout that lacks any of them fails here while the
        // activity is being set up, not later.
        target.basicLevelLayout = Utils.findRequiredView(view, R.id.basic_level_layout, "field 'basicLevelLayout'");
        Utils.findRequiredView(view, R.id.night_time_layout, "field 'nightTimeLayout'");
        // The id is spelled basic_level_contorl and must stay as it is in the layout resource.
        target.basicLevelControl = Utils.findRequiredView(view, R.id.basic_level_contorl, "field 'basicLevelControl'");
        target.nightTimeControl = Utils.findRequiredView(view, R.id.night_time_control, "field 'nightTimeControl'");
        target.graphLayout = Utils.findRequiredView(view, R.id.graph_layout, "field 'graphLayout'");
        // Both push-input radio buttons share onPirModeChecked and pass the clicked view, so the
        // handler tells them apart by v. The day-time pair below follows the same pattern.
        Utils.findRequiredView(view, R.id.push_input_selection_1, "method 'onPirModeChecked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPirModeChecked(v);
            }
        });
        Utils.findRequiredView(view, R.id.push_input_selection_2, "method 'onPirModeChecked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPirModeChecked(v);
            }
        });
        Utils.findRequiredView(view, R.id.day_time_selection_1, "method 'onDayTimeModeChecked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayTimeModeChecked(v);
            }
        });
        Utils.findRequiredView(view, R.id.day_time_selection_2, "method 'onDayTimeModeChecked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayTimeModeChecked(v);
            }
        });
        // preset1, preset2, preset3 and preset_max all call one handler with the clicked view,
        // which is the only way it can tell which preset was chosen.
        Utils.findRequiredView(view, R.id.preset1, "method 'onPresetButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPresetButtonClicked(v);
            }
        });
        Utils.findRequiredView(view, R.id.preset2, "method 'onPresetButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPresetButtonClicked(v);
            }
        });
        Utils.findRequiredView(view, R.id.preset3, "method 'onPresetButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPresetButtonClicked(v);
            }
        });
        Utils.findRequiredView(view, R.id.preset_max, "method 'onPresetButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPresetButtonClicked(v);
            }
        });
        // Reset also receives the clicked view, though it is the only view wired to this handler.
        Utils.findRequiredView(view, R.id.reset_button, "method 'onResetButtonClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResetButtonClicked(v);
            }
        });
        // Collects the two push-input radio buttons in layout order, with push_input_selection_1
        // at index 0. listFilteringNull drops null entries, but both lookups are required, so the
        // list always holds two buttons. These are the same views that got click listeners above.
        target.pushInputRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(view, R.id.push_input_selection_1, "field 'pushInputRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(view, R.id.push_input_selection_2, "field 'pushInputRadioButtons'", RadioButton.class)});
        // Same pattern for the day-time pair: index 0 is day_time_selection_1 and index 1 is
        // day_time_selection_2.
        target.dayTimeRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(view, R.id.day_time_selection_1, "field 'dayTimeRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(view, R.id.day_time_selection_2, "field 'dayTimeRadioButtons'", RadioButton.class)});
    }

    @Override
    public void unbind() {
    }
}
