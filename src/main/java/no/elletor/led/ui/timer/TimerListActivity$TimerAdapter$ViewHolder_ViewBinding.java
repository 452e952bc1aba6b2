/*
 * Binds one timer list row's views onto its ViewHolder by looking up ids in the row view, so one
 * binder serves both the full timer row and the not-set row. Views a layout lacks stay null, the
 * week day list keeps only the days found, and the reset view gets a click handler only when it
 * exists.
 */
package no.elletor.led.ui.timer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

public class TimerListActivity$TimerAdapter$ViewHolder_ViewBinding implements Unbinder {
    public TimerListActivity$TimerAdapter$ViewHolder_ViewBinding(TimerListActivity.TimerAdapter.ViewHolder target, View view) {
        // findOptionalViewAsType leaves powerButton null when the row has no power button instead
        // of failing.
        target.powerButton = Utils.findOptionalViewAsType(view, R.id.power_button,
            "field 'powerButton'", Button.class);


        target.startTime = Utils.castView(view.findViewById(R.id.start_time),
            R.id.start_time, "field 'startTime'", TextView.class);


        target.endTime = Utils.castView(view.findViewById(R.id.end_time),
            R.id.end_time, "field 'endTime'", TextView.class);


        target.status = Utils.castView(view.findViewById(R.id.status_text),
            R.id.status_text, "field 'status'", TextView.class);
        target.timerName = Utils.castView(view.findViewById(R.id.timer_name),
            R.id.timer_name, "field 'timerName'", TextView.class);

        target.swipeLayout = Utils.castView(view.findViewById(R.id.swipe_layout),
            R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);

        // Only rows that have a reset view get the handler; the debouncing listener drops extra
        // clicks that come in quick succession, so one tap opens one confirmation dialog.
        View view1 = view.findViewById(R.id.reset);
        if (view1 != null) {
            view1.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                        target.onResetClick(v);
                }
            });
        }

        // listFilteringNull drops missing day views, so weekDays keeps Monday-to-Sunday order but
        // holds only the days present, and may be empty for a row with none.
        target.weekDays = Utils.listFilteringNull(new TextView[]{Utils.castView(view.findViewById(R.id.mon),
            R.id.mon, "field 'weekDays'", TextView.class), Utils.castView(view.findViewById(R.id.tue),
            R.id.tue, "field 'weekDays'", TextView.class), Utils.castView(view.findViewById(R.id.wed),
            R.id.wed, "field 'weekDays'", TextView.class), Utils.castView(view.findViewById(R.id.thur),
            R.id.thur, "field 'weekDays'", TextView.class), Utils.castView(view.findViewById(R.id.fri),
            R.id.fri, "field 'weekDays'", TextView.class), Utils.castView(view.findViewById(R.id.sat),
            R.id.sat, "field 'weekDays'", TextView.class), Utils.castView(view.findViewById(R.id.sun),
            R.id.sun, "field 'weekDays'", TextView.class)});
    }

    @Override
    public void unbind() {
    }
}
