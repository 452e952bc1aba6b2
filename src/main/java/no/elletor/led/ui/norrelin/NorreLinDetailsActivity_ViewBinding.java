/*
 * Binds NorreLinDetailsActivity's root layout and its device list RecyclerView. Either id missing
 * from the layout, or of another type, throws at bind time. unbind releases nothing.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class NorreLinDetailsActivity_ViewBinding implements Unbinder {
  public NorreLinDetailsActivity_ViewBinding(NorreLinDetailsActivity target, View source) {
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
