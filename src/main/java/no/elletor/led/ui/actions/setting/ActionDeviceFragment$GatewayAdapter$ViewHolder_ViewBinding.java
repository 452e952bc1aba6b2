/*
 * Binds a gateway row's label and checkbox into GatewayAdapter.ViewHolder. Both are required
 * views, so a row layout lacking either one fails when the holder is built. The field named email
 * is used to show the gateway's name.
 */
package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class ActionDeviceFragment$GatewayAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ActionDeviceFragment$GatewayAdapter$ViewHolder_ViewBinding(ActionDeviceFragment.GatewayAdapter.ViewHolder target,
      View source) {
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
  }
}
