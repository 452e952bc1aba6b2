/*
 * Binds one group row's views to the fields of a GroupViewHolder and wires three click targets:
 * the checkbox, the failed icon and the remove button. All three clicks pass through a
 * DebouncingOnClickListener before the holder's method is called.
 */
package no.elletor.led.ui.group;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

public class AddDeviceToGroupActivity$GroupViewHolder_ViewBinding implements Unbinder {
  public AddDeviceToGroupActivity$GroupViewHolder_ViewBinding(final AddDeviceToGroupActivity.GroupViewHolder groupViewHolder, final View view) {
    groupViewHolder.groupName = Utils.findRequiredViewAsType(view, R.id.group_name, "field 'groupName'", TextView.class);
    groupViewHolder.groupIcon = Utils.findRequiredViewAsType(view, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    // The checkbox view is looked up once and used both as the field and as the click target. That
    // is why the error text for a missing view names both the field and the method.
    final View checkBoxView = Utils.findRequiredView(view, R.id.group_checkbox, "field 'groupCheckBox' and method 'onGroupCheckBoxClicked'");
    groupViewHolder.groupCheckBox = Utils.castView(checkBoxView, R.id.group_checkbox, "field 'groupCheckBox'", CheckBox.class);
    checkBoxView.setOnClickListener((View.OnClickListener)new DebouncingOnClickListener() {
      @Override
      public void doClick(final View view) {
        // castParam turns the clicked View into a CheckBox before handing it on. The holder then
        // reads isChecked on it, and at click time a CheckBox already shows its toggled state.
        groupViewHolder.onGroupCheckBoxClicked(Utils.castParam(view, "doClick", 0, "onGroupCheckBoxClicked", 0, CheckBox.class));
      }
    });
    groupViewHolder.swipeLayout = Utils.findRequiredViewAsType(view, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    final View failedIconView = Utils.findRequiredView(view, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
    groupViewHolder.failedIcon = Utils.castView(failedIconView, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
    failedIconView.setOnClickListener((View.OnClickListener)new DebouncingOnClickListener() {
      @Override
      public void doClick(final View view) {
        groupViewHolder.onFailedIconClicked();
      }
    });
    // The remove button is bound only for its click; no holder field keeps it.
    Utils.findRequiredView(view, R.id.remove, "method 'removeGroup'").setOnClickListener((View.OnClickListener)new DebouncingOnClickListener() {
      @Override
      public void doClick(final View view) {
        groupViewHolder.removeGroup(view);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
