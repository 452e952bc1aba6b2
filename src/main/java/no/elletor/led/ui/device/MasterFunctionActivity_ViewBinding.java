/*
 * Finds the device_list view, checks that it is a RecyclerView and stores it in the activity's
 * recyclerView field, throwing if the id is missing or the type is wrong.
 */
package no.elletor.led.ui.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class MasterFunctionActivity_ViewBinding implements Unbinder {
    public MasterFunctionActivity_ViewBinding(MasterFunctionActivity target, View view) {
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.device_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
