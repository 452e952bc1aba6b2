/*
 * Fills a grid cell holder's name label and its icon, corner and heating image fields from the
 * cell view, and clears those four fields again on unbind.
 */
package no.elletor.led.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GroupListFragment$ViewHolder_ViewBinding implements Unbinder {
  private GroupListFragment.ViewHolder target;

  public GroupListFragment$ViewHolder_ViewBinding(GroupListFragment.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view or the view has another type; the
    // quoted string names the field in that error.
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    target.corner = Utils.findRequiredViewAsType(source, R.id.corner, "field 'corner'", ImageView.class);
    target.heating = Utils.findRequiredViewAsType(source, R.id.heating, "field 'heating'", ImageView.class);
    Utils.findRequiredViewAsType(source, R.id.group_power_on_overlay, "field 'groupPowerOnOverlay'",
        RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupListFragment.ViewHolder target = this.target;
    // Because target is nulled below, a second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupName = null;
    target.groupIcon = null;
    target.corner = null;
    target.heating = null;
  }
}
