/*
 * Copies views from the detail screen's layout into ThermostatTimerDetailActivity fields and
 * attaches its listeners: the activate switch, the name field, the list, seven weekday buttons and
 * seven arc views. The switch listener edits target.editingTimer directly and raises
 * target.hasChanges, so editingTimer must be non-null before the user can toggle it. Every weekday
 * button calls the same onClickTimer and passes the clicked view. unbind is empty, so the fields
 * and listeners stay attached after unbinding.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

import app.db.entity.ThermostatTimerSet2;

public class ThermostatTimerDetailActivity_ViewBinding implements Unbinder {
    public ThermostatTimerDetailActivity_ViewBinding(ThermostatTimerDetailActivity target, View source) {
        View view;
        // findRequiredView throws when the id is missing from the layout. The description string
        // only feeds that error message.
        view = Utils.findRequiredView(source, R.id.activate_switch, "field 'activateSwitch' and method 'onSwitchChanged'");
        target.activateSwitch = Utils.castView(view, R.id.activate_switch, "field 'activateSwitch'", SwitchCompat.class);
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean isChecked) {
                // castParam checks that the listener's button really is a SwitchCompat and names
                // the listener method in the error if it is not.
                SwitchCompat activateSwitch = Utils.castParam(p0,"onCheckedChanged",0,"onSwitchChanged",0,SwitchCompat.class);
                boolean checked = activateSwitch.isChecked();
                // This reads editingTimer.enabled without a null check, so the activity has to
                // load or create the set before binding finishes handling input.
                ThermostatTimerSet2 timerSet = target.editingTimer;
                // Only a real change of the switch marks the timer set as modified
                if (checked != timerSet.enabled) {
                    target.hasChanges = true;
                    timerSet.enabled = activateSwitch.isChecked();
                    // The views are refreshed only after enabled has been updated, so refreshViews
                    // sees the new state.
                    target.refreshViews();
                }
            }
        });
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.thermostat_timer_name, "field 'nameEt'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.thermostat_list, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.timer_mon, "method 'onClickTimer'");
        // ButterKnife's debouncing listener drops extra clicks that arrive before its next
        // main-thread pass, so a quick double tap on a day opens one handler call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_tue, "method 'onClickTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_wed, "method 'onClickTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_thu, "method 'onClickTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_fri, "method 'onClickTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_sat, "method 'onClickTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_sun, "method 'onClickTimer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick (View p0) {
                target.onClickTimer(p0);
            }
        });
        // The arcs are optional. findViewById may return null, castView passes null through, and
        // listFilteringNull drops it, so the list keeps Monday-to-Sunday order but may hold fewer
        // than seven.
        view = source.findViewById(R.id.arc_mon);
        target.thermostatTimerArcViews = Utils.listFilteringNull(Utils.castView(view, R.id.arc_mon, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_tue), R.id.arc_tue, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_wed), R.id.arc_wed, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_thu), R.id.arc_thu, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_fri), R.id.arc_fri, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_sat), R.id.arc_sat, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_sun), R.id.arc_sun, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class));
    }

    /**
     * Nothing is cleared here; the target keeps its view references and listeners.
     */
    @Override
    public void unbind() {
    }
}
