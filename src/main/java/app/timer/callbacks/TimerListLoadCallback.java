/*
 * Stores each list of timer settings it observes in the timer list activity's settingsBySlot,
 * under the position fixed when this observer was made.
 */
package app.timer.callbacks;

import java.util.List;

import app.db.entity.TimerSetting;

import no.elletor.led.ui.timer.TimerListActivity;
import androidx.lifecycle.Observer;

public class TimerListLoadCallback implements Observer {
    public final TimerListActivity.TimerListLoader loader;
    public final int position;

    public TimerListLoadCallback(TimerListActivity.TimerListLoader loader, int position) {
        this.loader = loader;
        this.position = position;
    }

    @Override
    public void onChanged(Object o) {
        List<TimerSetting> data = (List<TimerSetting>) o;
        // A later delivery for the same position replaces the earlier list.
        loader.getActivity().settingsBySlot.put(position, data);
    }
}
