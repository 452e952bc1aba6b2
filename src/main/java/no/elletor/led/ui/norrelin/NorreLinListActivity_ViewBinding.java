/*
 * Binds NorreLinListActivity's single RecyclerView field to the view with id list. A missing or
 * mistyped view throws when binding.
 */
package no.elletor.led.ui.norrelin;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class NorreLinListActivity_ViewBinding implements Unbinder {
  public NorreLinListActivity_ViewBinding(NorreLinListActivity target, View source) {
    target.itemList = Utils.findRequiredViewAsType(source, R.id.list, "field 'itemList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
