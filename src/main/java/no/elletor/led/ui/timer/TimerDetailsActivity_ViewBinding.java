/*
 * Binds the timer details screen's root layout and device list from a source view onto the
 * activity's fields; findRequiredViewAsType fails if either view is missing.
 */
package no.elletor.led.ui.timer;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class TimerDetailsActivity_ViewBinding implements Unbinder {
    public TimerDetailsActivity_ViewBinding(TimerDetailsActivity activity, View source) {
        activity.rootLayout = Utils.findRequiredViewAsType(source,
            R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
        activity.recyclerView = Utils.findRequiredViewAsType(source,
            R.id.device_list, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Unbinding does nothing here, so the activity keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
