/*
 * Fills GatewayResetActivity's step1 and step2 indicators from its content view; both ids must
 * exist in the layout, or construction throws an exception.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GatewayResetActivity_ViewBinding implements Unbinder {
  public GatewayResetActivity_ViewBinding(final GatewayResetActivity target, View source) {
    target.step1 = Utils.findRequiredViewAsType(source, R.id.step_1, "field 'step1'", TextView.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.step_2, "field 'step2'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
