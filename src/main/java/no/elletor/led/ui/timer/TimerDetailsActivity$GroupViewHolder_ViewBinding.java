/*
 * Binds the four required views of a group row (icon, name, three-state checkbox and expand arrow)
 * onto a GroupViewHolder, and each lookup throws if the layout lacks that view. No listeners are
 * attached here, because GroupViewHolder registers its own click and state listeners.
 */
package no.elletor.led.ui.timer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

public class TimerDetailsActivity$GroupViewHolder_ViewBinding implements Unbinder {
    public TimerDetailsActivity$GroupViewHolder_ViewBinding(TimerDetailsActivity.GroupViewHolder target, View source) {
        target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
        target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
