/*
 * Binds the activity's required list view into recyclerView, throwing if the layout lacks it;
 * unbind releases nothing.
 */
package no.elletor.led.ui.timer.thermostatTimer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ThermostatTimerListActivity_ViewBinding implements Unbinder {
    public ThermostatTimerListActivity_ViewBinding(ThermostatTimerListActivity target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
