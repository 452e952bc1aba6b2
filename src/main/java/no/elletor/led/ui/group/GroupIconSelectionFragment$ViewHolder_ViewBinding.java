package no.elletor.led.ui.group;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

public class GroupIconSelectionFragment$ViewHolder_ViewBinding implements Unbinder {
  public GroupIconSelectionFragment$ViewHolder_ViewBinding(final GroupIconSelectionFragment.ViewHolder target,
      View source) {
    target.iconContainer = d_2.e(source, R.id.icon_container, "field 'iconContainer'", ConstraintLayout.class);
    // Tapping the icon image of a cell selects that cell.
    View view = d_2.d(source, R.id.group_icon, "field 'icon' and method 'onGroupIconClicked'");
    target.icon = d_2.b(view, R.id.group_icon, "field 'icon'", ImageView.class);
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View p0) {
        target.onGroupIconClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
