/*
 * Observer for one day's thermostat timers on the detail screen. It stores each delivered list in
 * dayMembers under its day position and, unless a job is running, redraws that day's arc view with
 * the timers not marked deleted, sorted by start time.
 */
package app.timer.thermostat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.db.entity.ThermostatTimer;

import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerArcView;
import no.elletor.led.ui.timer.thermostatTimer.ThermostatTimerDetailActivity;
import androidx.lifecycle.Observer;

public class ThermostatArcUpdateCallback implements Observer {
    public final ThermostatTimerDetailActivity.ThermostatArcLoader owner;
    public final int position;

    public ThermostatArcUpdateCallback(ThermostatTimerDetailActivity.ThermostatArcLoader owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onChanged(Object o) {
        List<ThermostatTimer> data = (List<ThermostatTimer>) o;
        owner.activity.dayMembers.put(position, data);

        if(!owner.activity.isJobRunning) {
            ThermostatTimerArcView view = owner.activity.thermostatTimerArcViews.get(position);
            List<ThermostatTimer> members = owner.activity.dayMembers.get(position);
            view.setCircleRadiusInDp(100.0F);
            view.setCircleWidthInDp(4.0F);
            List<ThermostatTimer> filtered = new ArrayList<>();
            // A null delivery leaves filtered empty, so the arc is set up with no timers.
            if (members != null) {
                for (ThermostatTimer timer : members) {
                    if (!timer.markDeleted) {
                        filtered.add(timer);
                    }
                }
            }
            // Ascending startTime, e.g. a timer starting at 360 is placed before one starting at
            // 480.
            Collections.sort(filtered, new ThermostatSlotComparator(owner.activity));
            view.setUpWithThermostatTimer(filtered);
            // setWillNotDraw(false) lets the view's onDraw run, and invalidate schedules a redraw
            // with the new timers.
            view.setWillNotDraw(false);
            view.invalidate();
        }
    }

}
