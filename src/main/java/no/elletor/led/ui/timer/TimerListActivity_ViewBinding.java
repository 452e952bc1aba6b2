/*
 * Binds the timer list activity's RecyclerView from the given source view, failing if the
 * timer_list view is missing.
 */
package no.elletor.led.ui.timer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class TimerListActivity_ViewBinding implements Unbinder {
    public TimerListActivity_ViewBinding(TimerListActivity activity, View source) {
        activity.recyclerView = Utils.findRequiredViewAsType(source,
            R.id.timer_list, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Nothing is released on unbind; the field keeps its view.
     */
    @Override
    public void unbind() {
    }
}
