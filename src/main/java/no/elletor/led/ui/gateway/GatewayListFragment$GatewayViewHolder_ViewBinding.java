/*
 * Binds the gateway name TextView of one list row into its GatewayViewHolder; construction throws
 * an exception if the row layout lacks gateway_name.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GatewayListFragment$GatewayViewHolder_ViewBinding implements Unbinder {
  public GatewayListFragment$GatewayViewHolder_ViewBinding(final GatewayListFragment.GatewayViewHolder target,
      View source) {
    target.gatewayNameText = Utils.findRequiredViewAsType(source, R.id.gateway_name, "field 'gatewayNameText'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
