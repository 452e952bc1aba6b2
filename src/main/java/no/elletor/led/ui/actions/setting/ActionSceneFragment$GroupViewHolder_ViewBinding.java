/*
 * Looks up the four views of a group row by id, casts each to its expected type and stores it in
 * the matching field of the given GroupViewHolder. A view that is missing or of the wrong type
 * makes the lookup throw, with the field name in the message. unbind leaves the fields as they
 * are.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class ActionSceneFragment$GroupViewHolder_ViewBinding implements Unbinder {
    public ActionSceneFragment$GroupViewHolder_ViewBinding(ActionSceneFragment.GroupViewHolder groupViewHolder, View view) {
        groupViewHolder.icon = Utils.findRequiredViewAsType(view, R.id.group_icon, "field 'icon'", ImageView.class);
        groupViewHolder.name = Utils.findRequiredViewAsType(view, R.id.group_name, "field 'name'", TextView.class);
        groupViewHolder.checkBox = Utils.findRequiredViewAsType(view, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
        groupViewHolder.expandIndicator = Utils.findRequiredViewAsType(view, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
