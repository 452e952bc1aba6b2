/*
 * Binds the RecyclerView and the SearchView of SmartPlugActivity; row buttons get their listeners
 * from the ViewHolder binding, and the menu is handled in the activity.
 */
package no.elletor.led.ui.setting;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class SmartPlugActivity_ViewBinding implements Unbinder {
  public SmartPlugActivity_ViewBinding(SmartPlugActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
  }

  public void unbind() {
    // Nothing to release.
  }
}
