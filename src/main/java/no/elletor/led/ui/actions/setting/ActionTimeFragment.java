/*
 * Lets the user edit a time-based setting of one of three kinds, chosen from the fragment
 * arguments: a Condition with start time, end time and weekdays, a Trigger with a start time and
 * weekdays, or an Action with a frequency. onCreateView loads any existing entity from the AppData
 * singleton into a TimeState2 working copy. Weekday taps, mode icons and picker dialogs change
 * that copy, set modified and call refreshViews to redraw it. A menu item first checks the copy
 * and then saveSettings writes it back into AppData. The discard listeners set on the host
 * activity in onCreateView are cleared again in onDestroyView.
 */
package no.elletor.led.ui.actions.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import java.util.List;
import java.util.UUID;

import app.db.entity.Action;
import app.db.entity.Condition;
import app.db.entity.Condition.ConditionType;
import app.db.entity.Trigger;
import app.control.AppData;
import app.control.AppData.TriggerType;
import app.ui.actions.listeners.TimeCreateDiscardListener;
import app.ui.actions.listeners.TimeSettingDiscardListener;
import led.app.ui.home.dialog.LoadingDialog;
import app.util.UiHelper;
import app.automation.viewmodel.GroupInfoViewModel;

import no.elletor.led.ui.actions.ActionCreateActivity;
import no.elletor.led.ui.actions.ActionSettingActivity;

import org.threeten.bp.LocalTime;
import androidx.lifecycle.ViewModelProviders;

public class ActionTimeFragment extends Fragment {
    /**
     * Working copy of the values being edited; a TimeState2 is an inner class, so it can only be
     * built from a fragment instance.
     */
    public TimeState2 state = new TimeState2();

    /**
     * Condition being edited, either found in AppData zones by server id or created new in
     * onCreateView.
     */
    public Condition currentSpecific;
    /**
     * Set by every user edit and OR-ed into AppData.dirty on save.
     */
    public boolean modified = false;
    public TriggerType actionType;
    /**
     * Server id of the entity to edit; -1 means a new Condition or Trigger is being created.
     */
    public long settingId;
    /**
     * entryIndex stays -1 unless an existing Condition was found, which makes saveSettings append
     * instead of replace.
     */
    public int settingType, typeIndex, entryIndex = -1;
    /**
     * Created in onCreateView; the validation in onOptionsItemSelected uses it to show warnings.
     */
    public LoadingDialog alerter;
    /**
     * Trigger being edited; it is the same object held in AppData pinCodes, so its uuid and type
     * are set on that shared object.
     */
    public Trigger currentEntry;

    /**
     * Each day view carries its bit index in its tag, which select and refreshViews parse to map
     * the view onto the weekday mask.
     */
    @BindViews(value = { R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday}) public List<TextView> weekDayTextViews;

    @BindView(R.id.header) public TextView header;
    @BindView(R.id.day_layout) public ConstraintLayout dayLayout;
    @BindView(R.id.frequency_layout) public ConstraintLayout frequencyLayout;
    @BindView(R.id.frequency) public TextView frequencyTextView;
    @BindView(R.id.start_time_layout) public ConstraintLayout startTimeLayout;
    @BindView(R.id.start_time) public TextView startTimeTextView;
    @BindView(R.id.start_time_title) public TextView startTimeTitle;
    @BindView(R.id.end_time_layout) public ConstraintLayout endTimeLayout;
    @BindView(R.id.end_time) public TextView endTimeTextView;
    /**
     * These four overlays are shown over whichever mode icon, astronomical or specific, is not
     * active for the start or end time.
     */
    @BindView(R.id.start_astro_clock_mode_disable) public View astroStartModeDisable;
    @BindView(R.id.start_specific_time_mode_disable) public View specificStartModeDisable;
    @BindView(R.id.end_astro_clock_mode_disable) public View astroEndModeDisable;
    @BindView(R.id.end_specific_time_mode_disable) public View specificEndModeDisable;

    /**
     * Reads the arguments written by newInstance; missing keys give setting_type 0, id -1 and
     * type_index -1, and with no arguments at all the fields keep their Java defaults.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        if (getArguments() != null) {
            settingType = getArguments().getInt("setting_type", 0);
            settingId = getArguments().getLong("id", -1);
            typeIndex = getArguments().getInt("type_index", -1);
        }
    }

    /**
     * Packs the three values into the argument bundle so they survive fragment re-creation, unlike
     * constructor parameters.
     */
    public static ActionTimeFragment newInstance(int settingType, long id, int typeIndex) {
        ActionTimeFragment fragment = new ActionTimeFragment();
        Bundle argument = new Bundle();
        argument.putInt("setting_type", settingType);
        argument.putLong("id", id);
        argument.putInt("type_index", typeIndex);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Clears the menu first so no earlier items remain, then inflates the next menu when the
     * settings serverId is 0 and the details menu otherwise.
     */
    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        if (AppData.getInstance().settings.serverId == 0)
            inflater.inflate(R.menu.action_next_menu, menu);
        else
            inflater.inflate(R.menu.action_details_menu, menu);
    }

    /**
     * Checks the working copy for the current kind and shows only the first failing warning; on
     * failure it returns without saving or changing step, whatever item was tapped.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean acceptable = true;

        switch (actionType) {
            case Action:
                if (state.frequency == 0) {
                    alerter.showAlert(getString(R.string.generic_no_frequency_warning), null);
                    acceptable = false;
                }
                break;
            case Trigger:
                // Since && binds tighter than ||, this reads as (astro and no offset) or (specific
                // and no time); a start counts as missing only for the mode currently chosen.
                if (state.startAstro && state.startMin == -1 || (!state.startAstro && state.startTime == null)) {
                    alerter.showAlert(getString(R.string.generic_no_start_time_warning), null);
                    acceptable = false;
                }
                else if (state.weekday == 0) {
                    alerter.showAlert(getString(R.string.generic_no_weekday_warning), null);
                    acceptable = false;
                }
                break;
            case Condition:
                if (state.startAstro && state.startMin == -1 || (!state.startAstro && state.startTime == null)) {
                    alerter.showAlert(getString(R.string.generic_no_start_time_warning), null);
                    acceptable = false;
                }
                else if (state.endAstro && state.endMin == -1 || (!state.endAstro && state.endTime == null)) {
                    alerter.showAlert(getString(R.string.generic_no_end_time_warning), null);
                    acceptable = false;
                }
                else if (state.weekday == 0) {
                    alerter.showAlert(getString(R.string.generic_no_weekday_warning), null);
                    acceptable = false;
                }
                break;
        }

        if (!acceptable)
            return super.onOptionsItemSelected(item);

        // Next saves and moves the create activity to step 3 for an Action or to the step numbered
        // settingType otherwise; apply saves and closes the activity.
        switch (item.getItemId()) {
            case R.id.next:
                saveSettings();
                ((ActionCreateActivity) getActivity()).showStep(actionType == TriggerType.Action ? 3 : settingType);
                break;
            case R.id.apply:
                saveSettings();
                getActivity().finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the tapped day's bit with XOR; for tag "2" a mask of 0 becomes 4, and a second tap
     * brings it back to 0.
     */
    @OnClick(value = { R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday })
    public void select(View view) {
        view.setSelected(!view.isSelected());
        // Weekdays are stored as a bit mask; the view tag holds the bit index
        state.weekday = state.weekday ^ (1 << Integer.parseInt(view.getTag().toString()));

        // Re-derives every day's selected state from the mask, so the views always match
        // state.weekday rather than their own toggled state.
        for(TextView v: weekDayTextViews)
            v.setSelected(UiHelper.isBitSet(state.weekday, Integer.parseInt(v.getTag().toString())));

        modified = true;
    }

    /**
     * A tap on a time row opens the picker in the current mode; a tap on a mode icon switches mode
     * and opens the picker only when that mode has no value yet.
     */
    @OnClick(value = {R.id.start_time_layout, R.id.end_time_layout, R.id.start_astro_clock_mode, R.id.start_specific_time_mode, R.id.end_astro_clock_mode, R.id.end_specific_time_mode})
    public void onNorreLinModeIconsClicked(View v) {
        switch (v.getId()) {
            case R.id.start_time_layout:
                showTimePicker(startTimeTextView, state.startAstro);
                break;
            case R.id.end_time_layout:
                showTimePicker(endTimeTextView, state.endAstro);
                break;
            case R.id.start_astro_clock_mode:
                state.startAstro = true;
                if (state.startMin == -1)
                    showTimePicker(startTimeTextView, state.startAstro);
                break;
            case R.id.start_specific_time_mode:
                state.startAstro = false;
                if (state.startTime == null)
                    showTimePicker(startTimeTextView, false);
                break;
            case R.id.end_astro_clock_mode:
                state.endAstro = true;
                if (state.endMin == -1)
                    showTimePicker(endTimeTextView, state.endAstro);
                break;
            case R.id.end_specific_time_mode:
                state.endAstro = false;
                if (state.endTime == null)
                    showTimePicker(endTimeTextView, false);
                break;
        }
        // Redraws at once so the mode overlays change even if the picker is cancelled; a confirmed
        // picker redraws again itself.
        refreshViews();
    }

    /**
     * Views must be bound before anything below touches them, and alerter and the options menu are
     * set up here because onOptionsItemSelected depends on both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action_time, container, false);
        ButterKnife.bind(this, view);

        alerter = new LoadingDialog(getActivity());
        setHasOptionsMenu(true);

        // The host activity receives a discard listener built around this fragment, so its back
        // handling can see this fragment's state.
        if (getActivity() instanceof ActionSettingActivity) {
            ((ActionSettingActivity) getActivity()).backHandler = new TimeSettingDiscardListener(this);
        }

        if (getActivity() instanceof ActionCreateActivity) {
            ((ActionCreateActivity) getActivity()).backCallback = new TimeCreateDiscardListener(this);
        }

        GroupInfoViewModel vm = ViewModelProviders.of(ActionTimeFragment.this).get(GroupInfoViewModel.class);

        // Maps the integer argument to the kind that drives layout, loading, validation and
        // saving.
        actionType = TriggerType.fromInt(settingType);

        // Shows only the rows that belong to this kind; the default branch covers Trigger and any
        // other value, and relabels the start title as a single time.
        switch (actionType) {
            case Condition:
                header.setText(R.string.and);
                startTimeLayout.setVisibility(View.VISIBLE);
                endTimeLayout.setVisibility(View.VISIBLE);
                dayLayout.setVisibility(View.VISIBLE);
                frequencyLayout.setVisibility(View.GONE);
                break;
            case Action:
                header.setText(R.string.then);
                startTimeLayout.setVisibility(View.GONE);
                endTimeLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.GONE);
                frequencyLayout.setVisibility(View.VISIBLE);
                break;
            default:
                header.setText(R.string.when);
                startTimeTitle.setText(R.string.at_time);
                startTimeLayout.setVisibility(View.VISIBLE);
                endTimeLayout.setVisibility(View.GONE);
                dayLayout.setVisibility(View.VISIBLE);
                frequencyLayout.setVisibility(View.GONE);
        }

        switch (actionType) {
            case Condition:
                // Looks up the Condition whose serverId matches and keeps its list position so
                // saveSettings can replace it in place.
                if (settingId != -1) {
                    for (Condition zone : AppData.getInstance().zones) {
                        if (zone.serverId == settingId) {
                            entryIndex = AppData.getInstance().zones.indexOf(zone);
                            currentSpecific = zone;
                            break;
                        }
                    }
                    state = new TimeState2(currentSpecific);
                }
                else {
                    // A new Condition gets a fresh random uuid and a type taken from typeIndex; it
                    // only joins AppData zones when saved.
                    currentSpecific = new Condition();
                    currentSpecific.uuid = UUID.randomUUID().toString();
                    currentSpecific.type = ConditionType.fromInt(typeIndex);
                    state = new TimeState2();
                }

                refreshViews();
                break;
            case Trigger:
                // An existing Trigger is read into the working copy; a new one first gets a random
                // uuid and a type from typeIndex.
                currentEntry = AppData.getInstance().pinCodes;
                if (settingId == -1) {
                    currentEntry.uuid = UUID.randomUUID().toString();
                    currentEntry.type = Trigger.TriggerType.fromInt(typeIndex);
                    state = new TimeState2();
                }
                else
                    state = new TimeState2(currentEntry);
                refreshViews();
                break;
            case Action:
                // A frequency of 0 makes refreshViews leave the text alone and makes validation
                // refuse to continue.
                state = new TimeState2();
                state.frequency = 0;
                refreshViews();
                break;
        }

        return view;
    }

    /**
     * Drops the listeners set in onCreateView so the host no longer calls back into this fragment
     * once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (getActivity() instanceof ActionSettingActivity) {
            ((ActionSettingActivity) getActivity()).backHandler = null;
        }

        if (getActivity() instanceof ActionCreateActivity) {
            ((ActionCreateActivity) getActivity()).backCallback = null;
        }
    }

    /**
     * Copies the working copy into the entity for the current kind; an offset is stored only when
     * its astronomical mode is on, otherwise -1, which TimeState2 reads back as specific-time
     * mode.
     */
    public final void saveSettings() {
        switch (actionType) {
            case Condition:
                currentSpecific.weekday = state.weekday;
                currentSpecific.startMin = state.startAstro ? state.startMin : -1;
                currentSpecific.startAfter = state.startAfter;
                currentSpecific.startSunrise = state.startSunrise;
                currentSpecific.startTime = state.startTime;
                currentSpecific.endMin = state.endAstro ? state.endMin : -1;
                currentSpecific.endAfter = state.endAfter;
                currentSpecific.endSunrise = state.endSunrise;
                currentSpecific.endTime = state.endTime;
                // An index from onCreateView means the Condition is replaced at its position;
                // otherwise it is appended as new.
                if (entryIndex != -1)
                    AppData.getInstance().zones.set(entryIndex, currentSpecific);
                else
                    AppData.getInstance().zones.add(currentSpecific);
                break;
            case Trigger:
                currentEntry.weekday = state.weekday;
                currentEntry.startMin = state.startAstro ? state.startMin : -1;
                currentEntry.startAfter = state.startAfter;
                currentEntry.startSunrise = state.startSunrise;
                currentEntry.startTime = state.startTime;
                AppData.getInstance().pinCodes = currentEntry;
                break;
            case Action:
                // The one edited frequency is written to every Action in AppData modes.
                for (Action action : AppData.getInstance().modes) {
                    action.frequency = state.frequency;
                }
                break;
        }
        // Keep the pending-changes flag set once anything has been edited
        AppData.getInstance().dirty = AppData.getInstance().dirty || modified;
    }

    /**
     * Only the start_time view counts as the start; any other view is treated as the end. The flag
     * picks which dialog is built, and Cancel leaves the state unchanged.
     */
    public final void showTimePicker(View view, boolean isAstronomical) {
        String title;
        final boolean isStart = view.getId() == R.id.start_time;
        long minutes = 0; boolean after = false, sunrise = false;
        LocalTime currentTime;

        if (isAstronomical) {
            if (isStart) {
                title = getString(R.string.start_time);
                // An unset offset of -1 is shown as 0 so the picker starts at a valid value.
                minutes = state.startMin == -1 ? 0 : state.startMin;
                after = state.startAfter;
                sunrise = state.startSunrise;
            } else {
                title = getString(R.string.end_time);
                minutes = state.endMin == -1 ? 0 : state.endMin;
                after = state.endAfter;
                sunrise = state.endSunrise;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setTitle(title);
            View sView = getLayoutInflater().inflate(R.layout.dialog_astro_clock_picker, null);
            alertDialogBuilder.setView(sView);

            // Offset in minutes relative to sunrise or sunset
            final NumberPicker minPicker =  sView.findViewById(R.id.min_picker);
            // Offsets run from 0 to 120 minutes, with one label per value, so the labels array
            // holds 121 entries.
            minPicker.setMaxValue(5 * 24);
            minPicker.setMinValue(0);
            minPicker.setValue((int)minutes);
            String[] minutesLabel = new String[5 * 24 + 1];
            for (int i=0; i<=5*24; i++) minutesLabel[i] = i + " min";
            minPicker.setDisplayedValues(minutesLabel);

            // Index 0 is before and 1 is after; in the next picker 0 is sunset and 1 is sunrise.
            // The Done handler turns these indexes back into booleans.
            final NumberPicker beforeOrAfter =  sView.findViewById(R.id.after_picker);
            beforeOrAfter.setMaxValue(1);
            beforeOrAfter.setMinValue(0);
            beforeOrAfter.setDisplayedValues(new String[] { getString(R.string.before), getString(R.string.after) });
            beforeOrAfter.setValue(after ? 1 : 0);

            final NumberPicker sunriseOrSunset =  sView.findViewById(R.id.sunrise_picker);
            sunriseOrSunset.setMaxValue(1);
            sunriseOrSunset.setMinValue(0);
            sunriseOrSunset.setDisplayedValues(new String[] { getString(R.string.sunset), getString(R.string.sunrise) });
            sunriseOrSunset.setValue(sunrise ? 1 : 0);

            alertDialogBuilder.setPositiveButton(getString(R.string.done),
                    new DialogInterface.OnClickListener() {
                        // Writes the three picker values into the start or end fields, marks the
                        // fragment modified and redraws.
                        public void onClick(DialogInterface dialog, int id) {
                            if (isStart) {
                                state.startMin = minPicker.getValue();
                                state.startAfter = beforeOrAfter.getValue() == 1;
                                state.startSunrise = sunriseOrSunset.getValue() == 1;
                            } else {
                                state.endMin = minPicker.getValue();
                                state.endAfter = beforeOrAfter.getValue() == 1;
                                state.endSunrise = sunriseOrSunset.getValue() == 1;
                            }
                            modified = true;
                            refreshViews();
                        }
                    });
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialogBuilder.show();
        }
        else {
            if (isStart) {
                title = getString(R.string.start_time);
                currentTime = state.startTime;
            } else {
                title = getString(R.string.end_time);
                currentTime = state.endTime;
            }

            // With no stored time, the picker opens at the current local time.
            if (currentTime == null) currentTime = LocalTime.now();

            byte hour = (byte) currentTime.getHour(), minute = (byte) currentTime.getMinute();

            View sView = getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
            final NumberPicker hourPicker = (NumberPicker) sView.findViewById(R.id.hour_picker);
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
            hourPicker.setValue(hour);
            hourPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format("%02d", value);
                }
            });

            final NumberPicker minutePicker = (NumberPicker) sView.findViewById(R.id.minute_picker);
            minutePicker.setMaxValue(59);
            minutePicker.setMinValue(0);
            minutePicker.setValue(minute);
            minutePicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return String.format("%02d", value);

                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setView(sView);

            alertDialogBuilder.setPositiveButton(getString(R.string.done),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Builds an ISO string such as "07:05:00" from hour 7 and minute 5 and
                            // parses it into a LocalTime.
                            LocalTime time = LocalTime.parse(String.format("%02d:%02d:00", hourPicker.getValue(), minutePicker.getValue()));
                            if (isStart)
                                state.startTime = time;
                            else
                                state.endTime = time;
                            modified = true;
                            refreshViews();
                        }
                    });
            alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * For an Action it shows the frequency; for the other kinds it redraws the weekday selection,
     * mode overlays and both time labels.
     */
    public void refreshViews() {
        if (actionType == TriggerType.Action) {
            if (state.frequency == 0) return;
            // Frequency is stored in seconds
            int hour = state.frequency / 3600;
            int min = (state.frequency % 3600);
            // A zero part is left out, so 1800 seconds shows only the minute part, which keeps its
            // leading space.
            String display = new StringBuilder(hour == 0 ? "" : String.format("%s %s", String.valueOf(hour), getString(R.string.hour))).
                    append(min == 0 ? "" : String.format(" %s %s", String.valueOf(min / 60), getString(R.string.minute))).toString();
            frequencyTextView.setText(display);
        }
        else {
            for(TextView v: weekDayTextViews)
                v.setSelected(UiHelper.isBitSet(state.weekday, Integer.parseInt(v.getTag().toString())));

            // Each overlay is visible over the mode that is not active, so exactly one of each
            // start and end pair shows.
            astroStartModeDisable.setVisibility(state.startAstro ? View.GONE : View.VISIBLE);
            specificStartModeDisable.setVisibility(state.startAstro ? View.VISIBLE: View.GONE);
            astroEndModeDisable.setVisibility(state.endAstro ? View.GONE : View.VISIBLE);
            specificEndModeDisable.setVisibility(state.endAstro ? View.VISIBLE : View.GONE);

            // An astronomical start shows not_set while its offset is -1 and a sun label
            // otherwise; a specific start shows not_set while its time is null.
            if (state.startAstro) {
                if (state.startMin == -1)
                    startTimeTextView.setText(R.string.not_set);
                else
                    startTimeTextView.setText(UiHelper.formatSunTriggerLabel(getActivity(), state.startMin, state.startAfter, state.startSunrise));
            }
            else {
                if (state.startTime == null)
                    startTimeTextView.setText(R.string.not_set);
                else
                    startTimeTextView.setText(state.startTime.toString());
            }

            // The end time follows the same rule, using its own offset, before or after and
            // sunrise or sunset fields.
            if (state.endAstro) {
                if (state.endMin == -1)
                    endTimeTextView.setText(R.string.not_set);
                else
                    endTimeTextView.setText(UiHelper.formatSunTrigger(getActivity(), state.endMin, state.endAfter, state.endSunrise));
            }
            else {
                if (state.endTime == null)
                    endTimeTextView.setText(R.string.not_set);
                else
                    endTimeTextView.setText(state.endTime.toString());
            }
        }
    }

    // Editable copy of the time settings; a minute offset of -1 means the astronomical mode is off
    public class TimeState2 {
        /**
         * Boxed Integers, so a field that no constructor assigns stays null rather than 0.
         */
        public Integer weekday, startMin, endMin, frequency;
        public boolean startAstro, endAstro, startAfter = false, endAfter = false, startSunrise = false, endSunrise = false;
        public LocalTime startTime, endTime;

        /**
         * A fresh state has no days and no offsets, so both times start in specific-time mode with
         * no time set.
         */
        public TimeState2() {
            weekday = 0;
            startMin = -1;
            endMin = -1;
            startAstro = startMin != -1;
            endAstro = endMin != -1;
        }

        /**
         * A Trigger has only start fields, so only those are copied; the mode is derived from
         * whether its stored offset is -1.
         */
        public TimeState2(Trigger state) {
            weekday = state.weekday;
            startMin = state.startMin;
            startAfter = state.startAfter;
            startSunrise = state.startSunrise;
            startTime = state.startTime;
            startAstro = startMin != -1;
        }

        /**
         * Copies both ends and derives each mode from its offset, matching how saveSettings stores
         * -1 for specific-time mode.
         */
        public TimeState2(Condition state) {
            weekday = state.weekday;
            startMin = state.startMin;
            startAfter = state.startAfter;
            startSunrise = state.startSunrise;
            startTime = state.startTime;
            endMin = state.endMin;
            endAfter = state.endAfter;
            endSunrise = state.endSunrise;
            endTime = state.endTime;
            startAstro = startMin != -1;
            endAstro = endMin != -1;
        }
    }
}
