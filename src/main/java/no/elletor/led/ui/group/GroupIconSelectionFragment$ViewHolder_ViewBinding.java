/*
 * Wires one cell of the group icon grid to its ViewHolder. It looks up the cell's container and
 * icon views, stores them in the holder's fields, and sends taps on the icon to
 * onGroupIconClicked.
 */
package no.elletor.led.ui.group;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GroupIconSelectionFragment$ViewHolder_ViewBinding implements Unbinder {
  public GroupIconSelectionFragment$ViewHolder_ViewBinding(final GroupIconSelectionFragment.ViewHolder target,
      View source) {
    target.iconContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'iconContainer'", ConstraintLayout.class);
    View view = Utils.findRequiredView(source, R.id.group_icon, "field 'icon' and method 'onGroupIconClicked'");
    target.icon = Utils.castView(view, R.id.group_icon, "field 'icon'", ImageView.class);
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap runs the selection
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGroupIconClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
