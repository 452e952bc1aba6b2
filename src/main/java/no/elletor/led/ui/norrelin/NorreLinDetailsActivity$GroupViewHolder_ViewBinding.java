/*
 * Looks up a group row's icon, name, three-state checkbox and expand arrow and assigns them to the
 * GroupViewHolder. Each lookup is required and throws if its view is absent. No listeners are
 * attached here.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

public class NorreLinDetailsActivity$GroupViewHolder_ViewBinding implements Unbinder {
  public NorreLinDetailsActivity$GroupViewHolder_ViewBinding(NorreLinDetailsActivity.GroupViewHolder target,
      View source) {
    target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
    target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release.
  }
}
