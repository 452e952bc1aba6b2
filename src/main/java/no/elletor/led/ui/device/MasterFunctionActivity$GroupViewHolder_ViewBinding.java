/*
 * Binds a GroupViewHolder to its row view by finding the group icon, name, tri-state checkbox and
 * expand arrow by id and storing them in the holder. No listeners are attached here, and unbind
 * does nothing.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

public class MasterFunctionActivity$GroupViewHolder_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  /**
   * Each lookup throws if the id is absent, so the group row layout must contain all four ids.
   */
  public MasterFunctionActivity$GroupViewHolder_ViewBinding(MasterFunctionActivity.GroupViewHolder target, View source) {
    target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
    target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
  }
}
