/*
 * Finds the header text and the scene list in the fragment's view and assigns them to its fields.
 * Either lookup throws, with the field name, if the view is missing or of the wrong type; unbind
 * leaves both fields set.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class ActionSceneFragment_ViewBinding implements Unbinder {
    public ActionSceneFragment_ViewBinding(ActionSceneFragment actionSceneFragment, View view) {
        actionSceneFragment.header = Utils.findRequiredViewAsType(view, R.id.header, "field 'header'", TextView.class);
        actionSceneFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.scene_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
