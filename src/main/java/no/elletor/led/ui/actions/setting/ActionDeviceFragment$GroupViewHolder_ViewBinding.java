/*
 * Binds the icon, name label, tri-state checkbox and expand arrow of a group header row into
 * GroupViewHolder. All four are required views, so the header layout must contain every id or
 * binding fails when the holder is constructed. unbind leaves these references in place.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class ActionDeviceFragment$GroupViewHolder_ViewBinding implements Unbinder {
  public ActionDeviceFragment$GroupViewHolder_ViewBinding(ActionDeviceFragment.GroupViewHolder target,
      View source) {
    target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
    target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
