package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import d.b.d_2;

/**
 * Fills the group row holder's fields by view id. These ids must exist in the group row layout
 * inflated for this holder.
 */
public class ActionSceneFragment$GroupViewHolder_ViewBinding implements Unbinder {
    public ActionSceneFragment$GroupViewHolder_ViewBinding(ActionSceneFragment.GroupViewHolder groupViewHolder, View view) {
        groupViewHolder.icon = d_2.e(view, R.id.group_icon, "field 'icon'", ImageView.class);
        groupViewHolder.name = d_2.e(view, R.id.group_name, "field 'name'", TextView.class);
        groupViewHolder.checkBox = d_2.e(view, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
        groupViewHolder.expandIndicator = d_2.e(view, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
    }
}
