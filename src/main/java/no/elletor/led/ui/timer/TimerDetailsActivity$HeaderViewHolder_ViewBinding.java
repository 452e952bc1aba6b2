/*
 * Attaches a HeaderViewHolder's fields and handlers to the timer header row. Every view here is
 * required, so a layout missing any of them fails at lookup. The two switches forward checked
 * changes and the name field forwards text changes through a watcher. The start and end labels,
 * the live-view alert image and the seven weekday views forward debounced clicks, and the weekday
 * views are also collected into one list.
 */
package no.elletor.led.ui.timer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import no.elletor.led.ui.widget.LiveViewAlertImage;

public class TimerDetailsActivity$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the watcher attached to the name field. Only its onTextChanged does anything: it
     * passes the new text to onTimerNameChanged.
     */
    public TextWatcher nameWatcher;

    public TimerDetailsActivity$HeaderViewHolder_ViewBinding(final TimerDetailsActivity.HeaderViewHolder target, View source) {
        View view = Utils.findRequiredView(source, R.id.activate_switch, "field 'activateSwitch' and method 'onSwitchChanged'");
        target.activateSwitch = Utils.castView(view, R.id.activate_switch, "field 'activateSwitch'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onSwitchChanged(Utils.castParam(buttonView, "onCheckedChanged", 0, "onSwitchChanged", 0, SwitchCompat.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_name, "field 'timerNameTextView' and method 'onTimerNameChanged'");
        target.timerNameTextView = Utils.castView(view, R.id.timer_name, "field 'timerNameTextView'", TextView.class);
        this.nameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every keystroke and also when bindViewHolder sets the name text. That
                // is why onTimerNameChanged compares with timer.name before marking an edit.
                target.onTimerNameChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(this.nameWatcher);
        // castParam guarantees the start-time handler receives a TextView; a view of another type
        // fails here rather than inside the handler.
        view = Utils.findRequiredView(source, R.id.start_time, "field 'startTimeTextView' and method 'onStartTimeLabelClicked'");
        target.startTimeTextView = Utils.castView(view, R.id.start_time, "field 'startTimeTextView'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartTimeLabelClicked(Utils.castParam(clicked, "doClick", 0, "onStartTimeLabelClicked", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time, "field 'endTimerTextView' and method 'onEndTimeClicked'");
        target.endTimerTextView = Utils.castView(view, R.id.end_time, "field 'endTimerTextView'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEndTimeClicked(Utils.castParam(clicked, "doClick", 0, "onEndTimeClicked", 0, TextView.class));
            }
        });
        // The live-view switch is also changed by bindViewHolder, when live view is off or the
        // device limit is exceeded. The handler's unchecked path restores device states only while
        // liveViewActive is set, so a switch that was already off does nothing.
        view = Utils.findRequiredView(source, R.id.live_view_switch, "field 'liveViewSwitch' and method 'onLiveViewSwitchChanged'");
        target.liveViewSwitch = Utils.castView(view, R.id.live_view_switch, "field 'liveViewSwitch'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onLiveViewSwitchChanged(Utils.castParam(buttonView, "onCheckedChanged", 0, "onLiveViewSwitchChanged", 0, SwitchCompat.class));
            }
        });
        // A tap on the alert image opens the explanation of the live-view device limit through
        // onLiveViewAlertImageClicked.
        view = Utils.findRequiredView(source, R.id.live_view_alert_image, "field 'liveViewAlertImage' and method 'onLiveViewAlertImageClicked'");
        target.liveViewAlertImage = Utils.castView(view, R.id.live_view_alert_image, "field 'liveViewAlertImage'", LiveViewAlertImage.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLiveViewAlertImageClicked(Utils.castParam(clicked, "doClick", 0, "onLiveViewAlertImageClicked", 0, LiveViewAlertImage.class));
            }
        });
        // All seven weekday views share the select handler. It reads each view's tag to pick which
        // bit of timer.weekDay to flip.
        Utils.findRequiredView(source, R.id.mon, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        Utils.findRequiredView(source, R.id.tue, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        Utils.findRequiredView(source, R.id.wed, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        Utils.findRequiredView(source, R.id.thur, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        Utils.findRequiredView(source, R.id.fri, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        Utils.findRequiredView(source, R.id.sat, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        Utils.findRequiredView(source, R.id.sun, "method 'select'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.select(clicked);
            }
        });
        // The same seven required views again, listed from mon to sun. bindViewHolder walks this
        // list and sets each view's selected state from the timer bit named by its tag.
        target.weekDayTextViews = Utils.listFilteringNull(new TextView[]{Utils.findRequiredViewAsType(source, R.id.mon, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tue, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wed, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.thur, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.fri, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.sat, "field 'weekDayTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.sun, "field 'weekDayTextViews'", TextView.class)});
    }

    @Override
    public void unbind() {
    }
}
