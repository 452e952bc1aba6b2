/*
 * Binds a DeviceViewHolder to its row view. The constructor finds the name text, failed icon,
 * master count text and checkbox by id and stores them in the holder's fields. It also attaches
 * debounced click listeners to the last three, and each listener forwards to the matching holder
 * handler. unbind does nothing, so the fields and listeners stay in place for the life of the
 * view.
 */
package no.elletor.led.ui.device;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class MasterFunctionActivity$DeviceViewHolder_ViewBinding implements Unbinder {
  @Override
  public void unbind() {
  }

  public MasterFunctionActivity$DeviceViewHolder_ViewBinding(MasterFunctionActivity.DeviceViewHolder target, View source) {
    target.name = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'name'", TextView.class);
    View view;
    // findRequiredView throws if the row layout lacks this id, and the message names the field and
    // method.
    view = Utils.findRequiredView(source, R.id.failed_icon, "field 'failedIcon' and method 'onFailedIconClicked'");
    target.failedIcon = Utils.castView(view, R.id.failed_icon, "field 'failedIcon'", ImageView.class);
    // DebouncingOnClickListener ignores a click that arrives right after another one was handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFailedIconClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.master_num, "field 'button' and method 'onButtonClicked'");
    target.button = Utils.castView(view, R.id.master_num, "field 'button'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(Utils.castParam(p0, "doClick", 0, "onButtonClicked", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.device_checkbox, "field 'checkBox' and method 'onCheckBoxClicked'");
    target.checkBox = Utils.castView(view, R.id.device_checkbox, "field 'checkBox'", CheckBox.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClicked(Utils.castParam(p0, "doClick", 0, "onCheckBoxClicked", 0, CheckBox.class));
      }
    });
  }
}
