/*
 * Wires the thermostat advanced settings screen to its layout. The constructor looks up each
 * required view under the given root, stores it in the activity's fields, and attaches listeners.
 * Some listeners forward to activity methods; others edit the activity's settings object directly.
 * Stepper buttons move one numeric setting by a fixed step inside a clamped range, write it back,
 * show the new value in the matching text view and raise one or more of the activity's changed
 * flags. Pickers for sensor mode, NTC type and switching cycle open a single-choice dialog
 * preselected from the current settings and hand the outcome to a listener object. Handlers read
 * the activity's settings, option lists and text views only when clicked, so those must be set
 * before the first user input.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.ArrayList;

import app.db.entity.ThermostatSettings;
import app.util.SingleValuePickerDialog;
import app.util.UiHelper;
import app.device.listeners.ThermostatCycleClickListener;
import app.device.listeners.ReadTemperatureClickListener;
import app.device.listeners.EmptyThermostatClickListener;
import app.device.listeners.SensorModeClickListener;
import app.device.listeners.NtcTypeClickListener;

/**
 * Keeps no state of its own; all the work happens in the constructor, which leaves every bound
 * view and listener stored on or attached for the activity.
 */
public class ThermostatAdvancedSettingActivity_ViewBinding implements Unbinder {
    /**
     * Uses ButterKnife's required lookups, which throw when an id is absent or the view has
     * another type, quoting the given string to name the field or method in the message. Binding
     * either completes or stops at the first missing view, and any fields assigned before that
     * point stay set on the activity.
     */
    public ThermostatAdvancedSettingActivity_ViewBinding(final ThermostatAdvancedSettingActivity thermostatAdvancedSettingActivity, View view) {
        // One lookup serves both the field and the checked-change handler, so the cast below and
        // the listener act on the same view.
        View displayAlwaysOnView = Utils.findRequiredView(view, R.id.display_always_on_checkbox, "field 'displayAlwaysOnCheckbox' and method 'onDisplayOnCheckedChanged'");
        thermostatAdvancedSettingActivity.displayAlwaysOnCheckbox = Utils.castView(displayAlwaysOnView, R.id.display_always_on_checkbox, "field 'displayAlwaysOnCheckbox'", CheckBox.class);
        ((CompoundButton) displayAlwaysOnView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Android calls this for user taps and also for setChecked calls made in code that
                // flip the state, so programmatic changes reach the activity handler too.
                thermostatAdvancedSettingActivity.onDisplayOnCheckedChanged(isChecked);
            }
        });
        // Plain field bindings get no listener here; the ids do not always match the field names,
        // for example the sensor mode text lives under R.id.mode.
        thermostatAdvancedSettingActivity.sensorSettingTextView = Utils.findRequiredViewAsType(view, R.id.mode, "field 'sensorSettingTextView'", TextView.class);
        thermostatAdvancedSettingActivity.ntcTypeTextView = Utils.findRequiredViewAsType(view, R.id.ntc_type, "field 'ntcTypeTextView'", TextView.class);
        thermostatAdvancedSettingActivity.maxFloorTempTextView = Utils.findRequiredViewAsType(view, R.id.max_floor_temp_value, "field 'maxFloorTempTextView'", TextView.class);
        // The NTC row is both a stored field and the click target that opens the type picker.
        View ntcLayoutView = Utils.findRequiredView(view, R.id.ntc_layout, "field 'ntcTypeLayout' and method 'onNtcTypeLayoutClicked'");
        thermostatAdvancedSettingActivity.ntcTypeLayout = Utils.castView(ntcLayoutView, R.id.ntc_layout, "field 'ntcTypeLayout'", ConstraintLayout.class);
        // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
        // still pending, and that block is shared by all such listeners, so two quick taps on
        // different rows run only the first.
        ntcLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Settings and ntcTypes are read at click time, not at bind time, so the dialog
                // reflects whatever values the activity holds when the row is tapped.
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                // Labels come from the map's values and keys from its keySet; label i matches key
                // i only because both views of the same unchanged map iterate in the same order.
                String[] names = activity.ntcTypes.values().toArray(new String[activity.ntcTypes.size()]);
                // Copied into a list so indexOf can find the current key's position; the same list
                // goes to the positive-button listener so the chosen index can be turned back into
                // a key.
                ArrayList list = new ArrayList<>(activity.ntcTypes.keySet());
                // If settings.ntcType is not a key of the map, indexOf returns -1 and the dialog
                // is opened with -1 as its preselected index.
                final SingleValuePickerDialog singleValuePickerDialog = new SingleValuePickerDialog(activity, names, list.indexOf(activity.settings.ntcType));
                singleValuePickerDialog.setTitle(activity.getString(R.string.types));
                singleValuePickerDialog.setPositiveButton(activity.getString(R.string.done), new NtcTypeClickListener(activity, singleValuePickerDialog, list));
                // Cancel gets no listener from this screen, so only the done button hands a choice
                // back.
                singleValuePickerDialog.setNegativeButton(activity.getString(R.string.cancel), null);
                singleValuePickerDialog.show();
            }
        });
        thermostatAdvancedSettingActivity.maxFloorTempLayout = Utils.findRequiredViewAsType(view, R.id.max_floor_temp_layout, "field 'maxFloorTempLayout'", ConstraintLayout.class);
        thermostatAdvancedSettingActivity.powerControlledLayout = Utils.findRequiredViewAsType(view, R.id.power_controlled_layout, "field 'powerControlledLayout'", ConstraintLayout.class);
        thermostatAdvancedSettingActivity.cycleTimeTextView = Utils.findRequiredViewAsType(view, R.id.cycle_time_value, "field 'cycleTimeTextView'", TextView.class);
        thermostatAdvancedSettingActivity.levelTextView = Utils.findRequiredViewAsType(view, R.id.level_value, "field 'levelTextView'", TextView.class);
        thermostatAdvancedSettingActivity.tempRegulatedLayout = Utils.findRequiredViewAsType(view, R.id.temp_regulated_layout, "field 'tempRegulatedLayout'", ConstraintLayout.class);
        // The away, home and night fields bind to the min, comfort and eco ids respectively; the
        // threshold buttons further down follow the same pairing.
        thermostatAdvancedSettingActivity.awayTextView = Utils.findRequiredViewAsType(view, R.id.min_value, "field 'awayTextView'", TextView.class);
        thermostatAdvancedSettingActivity.homeTextView = Utils.findRequiredViewAsType(view, R.id.comfort_value, "field 'homeTextView'", TextView.class);
        thermostatAdvancedSettingActivity.nightTextView = Utils.findRequiredViewAsType(view, R.id.eco_value, "field 'nightTextView'", TextView.class);
        // Calibration asks for confirmation first; both answers are handled by listener objects
        // that receive the activity.
        View calibrationView = Utils.findRequiredView(view, R.id.calibration_button, "field 'calibrationButton' and method 'onCalibrationButtonClicked'");
        // Only checks the view's type; no field is assigned
        ImageView calibrationButton = Utils.castView(calibrationView, R.id.calibration_button, "field 'calibrationButton'", ImageView.class);
        calibrationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                AlertDialog.Builder builder = new AlertDialog.Builder(thermostatAdvancedSettingActivity);
                builder.setTitle(R.string.calibration);
                builder.setMessage(R.string.calibration_message);
                // Not cancelable, so back presses and taps outside the dialog do not close it; the
                // user has to answer yes or no.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.yes, new ReadTemperatureClickListener(thermostatAdvancedSettingActivity));
                builder.setNegativeButton(R.string.no, new EmptyThermostatClickListener(thermostatAdvancedSettingActivity));
                builder.show();
            }
        });
        thermostatAdvancedSettingActivity.ambientOffsetLayout = Utils.findRequiredViewAsType(view, R.id.ambient_offset_layout, "field 'ambientOffsetLayout'", ConstraintLayout.class);
        thermostatAdvancedSettingActivity.floorOffsetLayout = Utils.findRequiredViewAsType(view, R.id.floor_offset_layout, "field 'floorOffsetLayout'", ConstraintLayout.class);
        thermostatAdvancedSettingActivity.ambientOffsetTextView = Utils.findRequiredViewAsType(view, R.id.ambient_offset_value, "field 'ambientOffsetTextView'", TextView.class);
        thermostatAdvancedSettingActivity.floorOffsetTextView = Utils.findRequiredViewAsType(view, R.id.floor_offset_value, "field 'floorOffsetTextView'", TextView.class);
        // Same pattern as the display checkbox: one lookup, a CheckBox cast for the field, and a
        // checked-change listener forwarding only the new state.
        View adaptiveHeatingView = Utils.findRequiredView(view, R.id.adaptive_heating_checkbox, "field 'adaptiveHeatingCheckbox' and method 'onAdaptiveHeatingCheckboxCheckedChanged'");
        thermostatAdvancedSettingActivity.adaptiveHeatingCheckbox = Utils.castView(adaptiveHeatingView, R.id.adaptive_heating_checkbox, "field 'adaptiveHeatingCheckbox'", CheckBox.class);
        ((CompoundButton) adaptiveHeatingView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                thermostatAdvancedSettingActivity.onAdaptiveHeatingCheckboxCheckedChanged(isChecked);
            }
        });
        // The open window checkbox follows the same pattern, forwarding its new checked state to
        // onOpenWindowCheckedChanged.
        View openWindowView = Utils.findRequiredView(view, R.id.open_window_checkbox, "field 'openWindowCheckbox' and method 'onOpenWindowCheckedChanged'");
        thermostatAdvancedSettingActivity.openWindowCheckbox = Utils.castView(openWindowView, R.id.open_window_checkbox, "field 'openWindowCheckbox'", CheckBox.class);
        ((CompoundButton) openWindowView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                thermostatAdvancedSettingActivity.onOpenWindowCheckedChanged(isChecked);
            }
        });
        // Bound only as a field; no listener is attached to the seek bar here.
        thermostatAdvancedSettingActivity.lightLevelSeekbar = Utils.findRequiredViewAsType(view, R.id.light_level_seekbar, "field 'lightLevelSeekbar'", IndicatorSeekBar.class);
        thermostatAdvancedSettingActivity.openWindowLayout = Utils.findRequiredViewAsType(view, R.id.open_window_layout, "field 'openWindowLayout'", ConstraintLayout.class);
        // The switching cycle row opens a three-choice picker whose labels pair each level with
        // its band: ±0.5°, ±1° and ±2°.
        View switchingCycleView = Utils.findRequiredView(view, R.id.switching_cycle_layout, "field 'switchingCycleLayout' and method 'onSwitchingCycleClicked'");
        thermostatAdvancedSettingActivity.switchingCycleLayout = Utils.castView(switchingCycleView, R.id.switching_cycle_layout, "field 'switchingCycleLayout'", ConstraintLayout.class);
        switchingCycleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                // The ordinal is mapped explicitly: 1 selects the second entry, 2 the third, and 0
                // or any other ordinal falls back to the first. A cycle with ordinal 2 therefore
                // opens with the low ±2° entry selected.
                int ordinal = activity.settings.thermostatSwitchingCycle.ordinal();
                final SingleValuePickerDialog singleValuePickerDialog = new SingleValuePickerDialog(activity, new String[]{activity.getString(R.string.high) + " \u00b10.5\u00b0", activity.getString(R.string.mid) + " \u00b11\u00b0", activity.getString(R.string.low) + " \u00b12\u00b0"}, ordinal != 1 ? ordinal != 2 ? 0 : 2 : 1);
                singleValuePickerDialog.setTitle(activity.getString(R.string.hysteresis));
                // Unlike the NTC picker, the listener receives only the activity and the dialog,
                // with no option list.
                singleValuePickerDialog.setPositiveButton(activity.getString(R.string.done), new ThermostatCycleClickListener(activity, singleValuePickerDialog));
                singleValuePickerDialog.setNegativeButton(activity.getString(R.string.cancel), null);
                singleValuePickerDialog.show();
            }
        });
        thermostatAdvancedSettingActivity.switchingCycleTextView = Utils.findRequiredViewAsType(view, R.id.switching_cycle, "field 'switchingCycleTextView'", TextView.class);
        // Both operation mode radio buttons route to the same activity method, passing the clicked
        // view as the only clue to which one was pressed; the same two views are also collected
        // into operationModeRadioButtons at the end.
        Utils.findRequiredView(view, R.id.operation_mode_selection_normal, "method 'onSensorModeChecked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onSensorModeChecked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.operation_mode_selection_basic_heat, "method 'onSensorModeChecked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onSensorModeChecked(clickedView);
            }
        });
        // Steps the maximum floor temperature up by 0.5° and caps it at 35°. From 34.8 the sum
        // 35.3 is capped to 35.0; a value already above 35, say 36.0, is pulled down to 35.0 by
        // the same min.
        Utils.findRequiredView(view, R.id.max_floor_temp_plus, "method 'onMaxFloorTemperaturePlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                // The flag is raised before the range is applied, so it is set even when the value
                // cannot move.
                activity.maxFloorTempChanged = true;
                float min = Math.min(35.0f, activity.settings.maxFloorTemperature + 0.5f);
                activity.settings.maxFloorTemperature = min;
                activity.maxFloorTempTextView.setText(UiHelper.formatDegrees(min));
            }
        });
        // Steps down by 0.5° with a floor of 5°: 5.2 gives 4.7, stored as 5.0. The text view shows
        // the same clamped value that is written to settings.
        Utils.findRequiredView(view, R.id.max_floor_temp_minus, "method 'onMaxFloorTemperatureMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.maxFloorTempChanged = true;
                float max = Math.max(5.0f, activity.settings.maxFloorTemperature - 0.5f);
                activity.settings.maxFloorTemperature = max;
                activity.maxFloorTempTextView.setText(UiHelper.formatDegrees(max));
            }
        });
        // The home, away and night thresholds share the 5° to 35° range and 0.5° step of the floor
        // limit, but raise thresholdChanged instead of maxFloorTempChanged.
        Utils.findRequiredView(view, R.id.comfort_plus, "method 'onHomeThresholdPlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.thresholdChanged = true;
                // From 35.0 the sum 35.5 is capped back to 35.0, so repeated presses at the top
                // leave the value and text unchanged while still marking the thresholds as
                // changed.
                float min = Math.min(35.0f, activity.settings.homeThreshold + 0.5f);
                activity.settings.homeThreshold = min;
                activity.homeTextView.setText(UiHelper.formatDegrees(min));
            }
        });
        // Mirror of the plus button: from 5.0 the difference 4.5 is raised back to 5.0.
        Utils.findRequiredView(view, R.id.comfort_minus, "method 'onHomeThresholdMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.thresholdChanged = true;
                float max = Math.max(5.0f, activity.settings.homeThreshold - 0.5f);
                activity.settings.homeThreshold = max;
                activity.homeTextView.setText(UiHelper.formatDegrees(max));
            }
        });
        // Away uses the min_plus and min_minus buttons and updates awayTextView.
        Utils.findRequiredView(view, R.id.min_plus, "method 'onAwayThresholdPlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.thresholdChanged = true;
                float min = Math.min(35.0f, activity.settings.awayThreshold + 0.5f);
                activity.settings.awayThreshold = min;
                activity.awayTextView.setText(UiHelper.formatDegrees(min));
            }
        });
        // Same 5° floor as the other thresholds; only awayThreshold and awayTextView change.
        Utils.findRequiredView(view, R.id.min_minus, "method 'onAwayThresholdMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.thresholdChanged = true;
                float max = Math.max(5.0f, activity.settings.awayThreshold - 0.5f);
                activity.settings.awayThreshold = max;
                activity.awayTextView.setText(UiHelper.formatDegrees(max));
            }
        });
        // Night pairs with the eco buttons and updates nightTextView.
        Utils.findRequiredView(view, R.id.eco_plus, "method 'onNightThresholdPlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.thresholdChanged = true;
                float min = Math.min(35.0f, activity.settings.nightThreshold + 0.5f);
                activity.settings.nightThreshold = min;
                activity.nightTextView.setText(UiHelper.formatDegrees(min));
            }
        });
        // Lowers nightThreshold by 0.5° down to 5°, marking thresholds as changed even at the
        // floor.
        Utils.findRequiredView(view, R.id.eco_minus, "method 'onNightThresholdMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.thresholdChanged = true;
                float max = Math.max(5.0f, activity.settings.nightThreshold - 0.5f);
                activity.settings.nightThreshold = max;
                activity.nightTextView.setText(UiHelper.formatDegrees(max));
            }
        });
        // The ambient offset uses an asymmetric range of -10° to +5° in 0.5° steps and marks both
        // settingsChanged and maxFloorTempChanged.
        Utils.findRequiredView(view, R.id.ambient_offset_plus, "method 'onAmbientOffsetPlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.settingsChanged = true;
                activity.maxFloorTempChanged = true;
                // Example: 4.8 + 0.5 = 5.3 is capped to 5.0.
                float min = Math.min(5.0f, activity.settings.temperatureOffset + 0.5f);
                activity.settings.temperatureOffset = min;
                activity.ambientOffsetTextView.setText(UiHelper.formatDegrees(min));
            }
        });
        Utils.findRequiredView(view, R.id.ambient_offset_minus, "method 'onAmbientOffsetMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.settingsChanged = true;
                activity.maxFloorTempChanged = true;
                // Example: -9.8 - 0.5 = -10.3 is raised to -10.0.
                float max = Math.max(-10.0f, activity.settings.temperatureOffset - 0.5f);
                activity.settings.temperatureOffset = max;
                activity.ambientOffsetTextView.setText(UiHelper.formatDegrees(max));
            }
        });
        // The floor offset has the same -10° to +5° range as the ambient one but marks only
        // maxFloorTempChanged, not settingsChanged.
        Utils.findRequiredView(view, R.id.floor_offset_plus, "method 'onFloorOffsetPlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.maxFloorTempChanged = true;
                float min = Math.min(5.0f, activity.settings.floorTemperatureOffset + 0.5f);
                activity.settings.floorTemperatureOffset = min;
                activity.floorOffsetTextView.setText(UiHelper.formatDegrees(min));
            }
        });
        // Lowers floorTemperatureOffset by 0.5° with a floor of -10°; settingsChanged is left as
        // it was.
        Utils.findRequiredView(view, R.id.floor_offset_minus, "method 'onFloorOffsetMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.maxFloorTempChanged = true;
                float max = Math.max(-10.0f, activity.settings.floorTemperatureOffset - 0.5f);
                activity.settings.floorTemperatureOffset = max;
                activity.floorOffsetTextView.setText(UiHelper.formatDegrees(max));
            }
        });
        // Moves basicHeatDuration to the next entry of cycleOptions, so stepping only reaches
        // durations that are in that list.
        Utils.findRequiredView(view, R.id.cycle_time_plus, "method 'onCycleTimePlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.settingsChanged = true;
                int intValue = activity.settings.basicHeatDuration;
                // The int is boxed for the lookup. A duration missing from the list gives -1, so
                // the next index is 0 and plus jumps to the first option; at the last entry the
                // index equals the size and the value stays put.
                int indexOf = activity.cycleOptions.indexOf(intValue) + 1;
                if (indexOf >= 0 && indexOf < activity.cycleOptions.size()) {
                    intValue = activity.cycleOptions.get(indexOf).intValue();
                }
                // Written back even when unchanged, and settingsChanged was already raised
                // regardless.
                activity.settings.basicHeatDuration = intValue;
                activity.cycleTimeTextView.setText(intValue + " min.");
            }
        });
        // Steps to the previous listed duration using the same lookup.
        Utils.findRequiredView(view, R.id.cycle_time_minus, "method 'onCycleTimeMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.settingsChanged = true;
                int intValue = activity.settings.basicHeatDuration;
                // At index 0 the result is -1 and the value stays; a duration missing from the
                // list gives -2, so minus leaves it unchanged while plus would jump to the first
                // option.
                int indexOf = activity.cycleOptions.indexOf(intValue) - 1;
                if (indexOf >= 0 && indexOf < activity.cycleOptions.size()) {
                    intValue = activity.cycleOptions.get(indexOf).intValue();
                }
                activity.settings.basicHeatDuration = intValue;
                activity.cycleTimeTextView.setText(intValue + " min.");
            }
        });
        // Treats basicHeatPercentage as a level in tens and moves it one level up, within levels 1
        // to 9.
        Utils.findRequiredView(view, R.id.level_plus, "method 'onLevelPlusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                activity.settingsChanged = true;
                ThermostatSettings thermostatSettings = activity.settings;
                int percentage = thermostatSettings.basicHeatPercentage;
                // Integer division drops the units digit first: 45 gives 4, plus one is 5, stored
                // as 50 and shown as 5. At 90 the next level would be 10, which fails the check,
                // so the percentage and text stay unchanged.
                int level = (percentage / 10) + 1;
                if (level > 0 && level <= 9) {
                    thermostatSettings.basicHeatPercentage = level * 10;
                    activity.levelTextView.setText(String.valueOf(level));
                }
            }
        });
        Utils.findRequiredView(view, R.id.level_minus, "method 'onLevelMinusClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                // settingsChanged is raised before the range check, so it is set even when the
                // step is refused.
                activity.settingsChanged = true;
                ThermostatSettings thermostatSettings = activity.settings;
                int percentage = thermostatSettings.basicHeatPercentage;
                // At 10 the level would drop to 0 and is refused, so minus never goes below 10; 45
                // gives 3 and is stored as 30.
                int level = (percentage / 10) - 1;
                if (level > 0 && level <= 9) {
                    thermostatSettings.basicHeatPercentage = level * 10;
                    activity.levelTextView.setText(String.valueOf(level));
                }
            }
        });
        // Sensor mode picker lists ambient, floor and ambient-and-floor, preselected with the same
        // ordinal mapping as the switching cycle: 1 and 2 map to themselves and anything else to
        // the first entry.
        Utils.findRequiredView(view, R.id.mode_layout, "method 'onSensorSettingClicked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                final ThermostatAdvancedSettingActivity activity = thermostatAdvancedSettingActivity;
                String[] names = new String[]{activity.getString(R.string.ambient), activity.getString(R.string.floor), activity.getString(R.string.ambient_and_floor)};
                int ordinal = activity.settings.sensorMode.ordinal();
                final SingleValuePickerDialog singleValuePickerDialog = new SingleValuePickerDialog(activity, names, ordinal != 1 ? ordinal != 2 ? 0 : 2 : 1);
                singleValuePickerDialog.setTitle(activity.getString(R.string.sensor_mode));
                singleValuePickerDialog.setPositiveButton(activity.getString(R.string.done), new SensorModeClickListener(activity, singleValuePickerDialog));
                singleValuePickerDialog.setNegativeButton(activity.getString(R.string.cancel), null);
                singleValuePickerDialog.show();
            }
        });
        // Every info icon forwards to the single onInfoIconClocked handler with the tapped view;
        // adding an icon means binding one more id the same way.
        Utils.findRequiredView(view, R.id.info_icon_mode, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_adaptive_heating, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_ntc, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_max_floor_temp, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_comfort, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_eco, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_min, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_cycle_time, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_level, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_ambient_offset, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_floor_offset, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        // These two info icons sit beside the operation mode radio buttons that were bound above.
        Utils.findRequiredView(view, R.id.info_icon_operation_mode_selection_normal, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_operation_mode_selection_basic_heat, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        Utils.findRequiredView(view, R.id.info_icon_open_window, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        // The last info icon, for the switching cycle, uses the same handler as all the others.
        Utils.findRequiredView(view, R.id.info_icon_switching_cycle, "method 'onInfoIconClocked'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                thermostatAdvancedSettingActivity.onInfoIconClocked(clickedView);
            }
        });
        // Collects the two operation mode buttons into a list, normal first and basic heat second,
        // with nulls filtered out; the required lookups throw instead of returning null, so both
        // always end up in it. These are the same views that got click listeners above.
        thermostatAdvancedSettingActivity.operationModeRadioButtons = Utils.listFilteringNull(new RadioButton[]{Utils.findRequiredViewAsType(view, R.id.operation_mode_selection_normal, "field 'operationModeRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(view, R.id.operation_mode_selection_basic_heat, "field 'operationModeRadioButtons'", RadioButton.class)});
    }

    /**
     * Clears nothing: the activity keeps its view fields, and every listener set in the
     * constructor remains attached.
     */
    @Override
    public void unbind() {
    }
}
