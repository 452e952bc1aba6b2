package no.elletor.led.ui.actions.setting;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.d_2;

public class ActionDeviceFragment$GatewayAdapter$ViewHolder_ViewBinding implements Unbinder {
  public ActionDeviceFragment$GatewayAdapter$ViewHolder_ViewBinding(ActionDeviceFragment.GatewayAdapter.ViewHolder target,
      View source) {
    // The email view shows the gateway name; onBindViewHolder sets it.
    target.email = d_2.e(source, R.id.email, "field 'email'", TextView.class);
    target.checkBox = d_2.e(source, R.id.checkbox, "field 'checkBox'", AppCompatCheckBox.class);
  }
}
