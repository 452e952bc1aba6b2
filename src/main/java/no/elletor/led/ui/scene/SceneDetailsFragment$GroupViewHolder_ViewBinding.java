/*
 * Copies the four views of a group header row into a GroupViewHolder. All four are required, so
 * binding fails if the header layout lacks any of them.
 */
package no.elletor.led.ui.scene;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class SceneDetailsFragment$GroupViewHolder_ViewBinding implements Unbinder {
  /**
   * Called from ButterKnife.bind in the GroupViewHolder constructor, before that constructor
   * attaches its checkbox listener.
   */
  public SceneDetailsFragment$GroupViewHolder_ViewBinding(SceneDetailsFragment.GroupViewHolder target, View source) {
    target.icon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'name'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
    target.expandIndicator = Utils.findRequiredViewAsType(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
