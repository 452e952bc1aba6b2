/*
 * Fills GatewayListFragment's recyclerView from the inflated layout, throwing an exception when
 * recycler_view is missing or is not a RecyclerView.
 */
package no.elletor.led.ui.gateway;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class GatewayListFragment_ViewBinding implements Unbinder {
  public GatewayListFragment_ViewBinding(final GatewayListFragment target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
