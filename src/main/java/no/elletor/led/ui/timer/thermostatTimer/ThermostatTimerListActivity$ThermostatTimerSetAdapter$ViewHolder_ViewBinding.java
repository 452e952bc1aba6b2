/*
 * Binds one timer-set row's views into the adapter's ViewHolder. The name and status texts are
 * required and throw when absent. The swipe layout, remove button and weekday arcs are looked up
 * optionally. When the layout lacks them, swipeLayout stays null, no remove handler exists, and
 * the arc list is shorter.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

public class ThermostatTimerListActivity$ThermostatTimerSetAdapter$ViewHolder_ViewBinding implements Unbinder {
    public ThermostatTimerListActivity$ThermostatTimerSetAdapter$ViewHolder_ViewBinding(ThermostatTimerListActivity.ThermostatTimerSetAdapter.ViewHolder target,
        View source) {
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusTv'", TextView.class);
        target.timerSetNameTv = Utils.findRequiredViewAsType(source, R.id.timer_set_name, "field 'timerSetNameTv'", TextView.class);
        target.swipeLayout = Utils.castView(source.findViewById(R.id.swipe_layout), R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
        View view = source.findViewById(R.id.remove);
        // Without a remove view in this layout, onClickRemove is never wired from here.
        if (view != null) {
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClickRemove(p0);
                }
            });
        }
        // The arcs are kept in Monday-to-Sunday order with missing ones dropped. The list
        // activity's onBindViewHolder indexes 0 to 6, so the row layout needs all seven.
        target.thermostatTimerArcViews = Utils.listFilteringNull(Utils.castView(source.findViewById(R.id.arc_mon), R.id.arc_mon, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_tue), R.id.arc_tue, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_wed), R.id.arc_wed, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_thu), R.id.arc_thu, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_fri), R.id.arc_fri, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_sat), R.id.arc_sat, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class), Utils.castView(source.findViewById(R.id.arc_sun), R.id.arc_sun, "field 'thermostatTimerArcViews'", ThermostatTimerArcView.class));
    }

    @Override
    public void unbind() {
    }
}
