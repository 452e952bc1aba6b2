/*
 * Binds the location details screen. The constructor looks up the required icon RecyclerView and
 * name TextView by id and stores them on the activity, and unbind does nothing.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class LocationDetailsActivity_ViewBinding implements Unbinder {
  public LocationDetailsActivity_ViewBinding(LocationDetailsActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.location_icon_list, "field 'recyclerView'", RecyclerView.class);
    target.sectorNameTextView = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'sectorNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
