/*
 * Binds the icon view of one row in the location details icon grid. The constructor looks up the
 * required ImageView by id and stores it on the holder, and unbind does nothing.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import butterknife.internal.Utils;

public class LocationDetailsActivity$LocationIconAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LocationDetailsActivity$LocationIconAdapter$ViewHolder_ViewBinding(
      LocationDetailsActivity.LocationIconAdapter.ViewHolder target, View source) {
    target.locationIcon = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'locationIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
