package no.elletor.led.ui.scene;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.sgas.leddimapp.R;

import d.b.d_2;

/**
 * GroupViewHolder uses all four views without null checks, so the group row layout must contain
 * each of them.
 */
public class SceneDetailsFragment$GroupViewHolder_ViewBinding implements Unbinder {
  public SceneDetailsFragment$GroupViewHolder_ViewBinding(SceneDetailsFragment.GroupViewHolder target, View source) {
    target.icon = d_2.e(source, R.id.group_icon, "field 'icon'", ImageView.class);
    target.name = d_2.e(source, R.id.group_name, "field 'name'", TextView.class);
    target.checkBox = d_2.e(source, R.id.group_checkbox, "field 'checkBox'", IndeterminateCheckBox.class);
    target.expandIndicator = d_2.e(source, R.id.expand_arrow, "field 'expandIndicator'", ImageView.class);
  }
}
