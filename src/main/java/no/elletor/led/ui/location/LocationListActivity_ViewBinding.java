/*
 * Binds the location list screen. The constructor looks up the required RecyclerView by id and
 * stores it on the activity, and unbind does nothing.
 */
package no.elletor.led.ui.location;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class LocationListActivity_ViewBinding implements Unbinder {
  public LocationListActivity_ViewBinding(LocationListActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.location_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
