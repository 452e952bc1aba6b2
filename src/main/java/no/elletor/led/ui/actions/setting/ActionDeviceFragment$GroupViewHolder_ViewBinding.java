package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import d.b.d_2;

public class ActionDeviceFragment$GroupViewHolder_ViewBinding implements Unbinder {
  /**
   * Binds the group row views by id. GroupItem binding and the expand callbacks use all four
   * without null checks.
   */
  public ActionDeviceFragment$GroupViewHolder_ViewBinding(ActionDeviceFragment.GroupViewHolder target,
      View source) {
    target.icon = d_2.e(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = d_2.e(source, R.id.group_name, "field 'name'", TextView.class);
    target.checkBox = d_2.e(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
    target.expandIndicator = d_2.e(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
  }
}
