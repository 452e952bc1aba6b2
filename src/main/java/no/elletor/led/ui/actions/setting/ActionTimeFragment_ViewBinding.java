/*
 * Wires an ActionTimeFragment to its inflated layout: the constructor looks up each required view
 * by id, stores typed references in the fragment's fields and attaches debouncing click listeners
 * that forward taps to the fragment. The frequency row's handler builds an hour and minute picker
 * dialog inline from fragment.state.frequency and hands both pickers to the listener classes that
 * react to hour changes and to Done or Cancel. The start and end rows and the four mode icons all
 * call onNorreLinModeIconsClicked, and the seven day views call select. The constructor reads
 * fragment state only later, when the frequency row is tapped.
 */
package no.elletor.led.ui.actions.setting;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import androidx.appcompat.app.AlertDialog;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import app.ui.actions.listeners.EmptyTimeDialogListener;
import app.ui.actions.listeners.TimeHourMinuteChangeListener;
import app.ui.actions.listeners.TimeSetClickListener;
import app.ui.actions.listeners.TwoDigitFormatter;

/**
 * Acts as the Butter Knife binding for the fragment; binding happens entirely in the constructor
 * and unbind does no work.
 */
public class ActionTimeFragment_ViewBinding implements Unbinder{
    /**
     * The view argument is the fragment's root view; each Butter Knife findRequiredView call
     * throws if the id is not found, so a layout missing any of these ids fails here at bind time.
     */
    public ActionTimeFragment_ViewBinding(final ActionTimeFragment fragment, View view) {

        fragment.header = Utils.findRequiredViewAsType(view, R.id.header, "field 'header'", TextView.class);

        // One lookup serves both the field and the click handler, so the description string names
        // both for the error message.
        View view2 = Utils.findRequiredView(view, R.id.frequency_layout, "field 'frequencyLayout' and method 'onFrequencyClicked'");
        fragment.frequencyLayout = Utils.castView(view2, R.id.frequency_layout, "field 'frequencyLayout'", ConstraintLayout.class);
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // castParam checks that the tapped view is a ConstraintLayout; the layout is used
                // only to obtain the Context for the dialog.
                ConstraintLayout layout = Utils.castParam(clickedView, "doClick", 0, "onFrequencyClicked", 0, ConstraintLayout.class);

                String title = fragment.getString(R.string.at_most_once_every);
                // The frequency is held in seconds; split it into hours and minutes for the pickers.
                int seconds = fragment.state.frequency;
                // Worked example: 5400 seconds gives 1 hour and 5400 / 60 % 60 = 30 minutes; 86400
                // gives 24 and 0; leftover seconds are dropped, so 90 gives 0 hours and 1 minute.
                int hours = seconds / 3600;
                int minutes = seconds / 60 % 60;
                // Inflated with no parent because the AlertDialog hosts the view.
                View dialogView = fragment.getLayoutInflater().inflate(R.layout.dialog_time_picker, null);
                NumberPicker hourPicker = (NumberPicker)dialogView.findViewById(R.id.hour_picker);
                // The hour range includes 24 so a full day can be chosen; the minute range is
                // narrowed below for the edge hours.
                hourPicker.setMaxValue(24);
                hourPicker.setMinValue(0);
                hourPicker.setFormatter(new TwoDigitFormatter(fragment));
                NumberPicker minutePicker = (NumberPicker)dialogView.findViewById(R.id.minute_picker);
                minutePicker.setMaxValue(59);
                minutePicker.setMinValue(0);
                minutePicker.setFormatter(new TwoDigitFormatter(fragment));

                // Values are set before the edge-hour limits, so narrowing a range afterwards
                // clamps the shown minute: a stored 24 h 30 min displays as 24:00, and a stored 0
                // or 30 seconds displays as 00:01.
                hourPicker.setValue(hours);
                minutePicker.setValue(minutes);

                // Keep the interval between one minute and 24 hours.
                if (hours == 24) {
                    minutePicker.setMaxValue(0);
                }

                if (hours == 0) {
                    minutePicker.setMinValue(1);
                }

                // The hour listener is given the minute picker so that an hour change can act on
                // the minute picker's limits while the dialog is open.
                hourPicker.setOnValueChangedListener(new TimeHourMinuteChangeListener(fragment, minutePicker));
                Context context = layout.getContext();
                // Done reads both pickers through this listener; the dialog itself does not write
                // the frequency back to the fragment.
                TimeSetClickListener doneListener = new TimeSetClickListener(fragment, hourPicker, minutePicker);

                // Cancel goes to this listener, which holds the fragment.
                EmptyTimeDialogListener dialogListener = new EmptyTimeDialogListener(fragment);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setView(dialogView);
                // setPositiveButton returns the builder, so the Cancel button is added in the same
                // chain.
                builder.setPositiveButton(fragment.getString(R.string.done), doneListener).setNegativeButton(fragment.getString(R.string.cancel), dialogListener);
                // The dialog is built and shown here and not kept, so nothing here dismisses it
                // later.
                builder.show();
            }
        });


        // The start and end time rows share the handler with the four mode icons.
        // onNorreLinModeIconsClicked receives the tapped view to tell them apart.
        View startTimeView = Utils.findRequiredView(view, R.id.start_time_layout, "field 'startTimeLayout' and method 'onNorreLinModeIconsClicked'");
        fragment.startTimeLayout = Utils.castView(startTimeView, R.id.start_time_layout, "field 'startTimeLayout'", ConstraintLayout.class);
        startTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The tapped view is passed through so that the shared handler can tell which of
                // its six sources was tapped.
                fragment.onNorreLinModeIconsClicked(clickedView);
            }
        });


        View endTimeView = Utils.findRequiredView(view, R.id.end_time_layout, "field 'endTimeLayout' and method 'onNorreLinModeIconsClicked'");
        fragment.endTimeLayout = Utils.castView(endTimeView, R.id.end_time_layout, "field 'endTimeLayout'", ConstraintLayout.class);
        endTimeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onNorreLinModeIconsClicked(clickedView);
            }
        });
        // These views are bound as fields only; no listeners are attached to them here.
        fragment.dayLayout = Utils.findRequiredViewAsType(view, R.id.days_layout, "field 'dayLayout'", ConstraintLayout.class);
        fragment.startTimeTitle = Utils.findRequiredViewAsType(view, R.id.start_time_text, "field 'startTimeTitle'", TextView.class);
        fragment.startTimeTextView = Utils.findRequiredViewAsType(view, R.id.start_time, "field 'startTimeTextView'", TextView.class);
        fragment.endTimeTextView = Utils.findRequiredViewAsType(view, R.id.end_time, "field 'endTimeTextView'", TextView.class);
        // The four disable views are kept as plain View references since only View methods are
        // needed on them.
        fragment.astroStartModeDisable = Utils.findRequiredView(view, R.id.start_mode_disable_view, "field 'astroStartModeDisable'");
        fragment.astroEndModeDisable = Utils.findRequiredView(view, R.id.end_mode_disable_view, "field 'astroEndModeDisable'");
        fragment.specificStartModeDisable = Utils.findRequiredView(view, R.id.start_specific_time_mode_disable_view, "field 'specificStartModeDisable'");
        fragment.specificEndModeDisable = Utils.findRequiredView(view, R.id.end_specific_time_mode_disable_view, "field 'specificEndModeDisable'");
        fragment.frequencyTextView = Utils.findRequiredViewAsType(view, R.id.frequency_value, "field 'frequencyTextView'", TextView.class);

        // Each day view is bound twice: here only for its click handler, and again at the end as a
        // TextView in weekDayTextViews.
        View monView = Utils.findRequiredView(view, R.id.mon, "method 'select'");
        monView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every day forwards to the same select method with the tapped view.
                fragment.select(clickedView);
            }
        });


        View tueView = Utils.findRequiredView(view, R.id.tue, "method 'select'");
        tueView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.select(clickedView);
            }
        });

        View wedView = Utils.findRequiredView(view, R.id.wed, "method 'select'");
        wedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.select(clickedView);
            }
        });

        View thurView = Utils.findRequiredView(view, R.id.thur, "method 'select'");
        thurView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.select(clickedView);
            }
        });

        View friView = Utils.findRequiredView(view, R.id.fri, "method 'select'");
        friView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.select(clickedView);
            }
        });


        View satView = Utils.findRequiredView(view, R.id.sat, "method 'select'");
        satView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.select(clickedView);
            }
        });

        View sunView = Utils.findRequiredView(view, R.id.sun, "method 'select'");
        sunView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.select(clickedView);
            }
        });

        // The four mode icons share the handler used by the start and end time rows.
        View startAstroModeView = Utils.findRequiredView(view, R.id.start_astro_clock_mode, "method 'onNorreLinModeIconsClicked'");
        startAstroModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onNorreLinModeIconsClicked(clickedView);
            }
        });

        View startSpecificModeView = Utils.findRequiredView(view, R.id.start_specific_time_mode, "method 'onNorreLinModeIconsClicked'");
        startSpecificModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onNorreLinModeIconsClicked(clickedView);
            }
        });


        View endAstroModeView = Utils.findRequiredView(view, R.id.end_astro_clock_mode, "method 'onNorreLinModeIconsClicked'");
        endAstroModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onNorreLinModeIconsClicked(clickedView);
            }
        });


        View endSpecificModeView = Utils.findRequiredView(view, R.id.end_specific_time_mode, "method 'onNorreLinModeIconsClicked'");
        endSpecificModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                fragment.onNorreLinModeIconsClicked(clickedView);
            }
        });


        // The list order runs Monday to Sunday, so index 0 is Monday; listFilteringNull drops null
        // entries, but every findRequiredViewAsType here throws rather than returning null, so the
        // list holds all seven views.
        fragment.weekDayTextViews = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(view, R.id.mon, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(view, R.id.tue, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(view, R.id.wed, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(view, R.id.thur, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(view, R.id.fri, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sat, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(view, R.id.sun, "field 'weekDayTextViews'", TextView.class)});
    }

    /**
     * unbind clears nothing, so the fragment's view fields and the click listeners stay in place
     * after it is called.
     */
    @Override
    public void unbind() {
    }
}
