/*
 * Binds one row of the location list, which is built from either a location layout or an
 * invitation layout. The swipe layout is found with an optional lookup, and the other fields come
 * from findViewById passed to castView. Each field therefore ends up null when the inflated layout
 * has no view with that id, rather than failing. When a "more" view exists, a debounced click on
 * it opens the holder's bottom sheet.
 */
package no.elletor.led.ui.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationListActivity$SectorAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LocationListActivity$SectorAdapter$ViewHolder_ViewBinding(
      LocationListActivity.SectorAdapter.ViewHolder target, View source) {
    target.swipeLayout = Utils.findOptionalViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    View view;
    target.sectorIcon = Utils.castView(source.findViewById(R.id.sector_icon), R.id.sector_icon, "field 'sectorIcon'", ImageView.class);
    target.sectorName = Utils.castView(source.findViewById(R.id.sector_name), R.id.sector_name, "field 'sectorName'", TextView.class);
    view = source.findViewById(R.id.more);
    TextView more = Utils.castView(view, R.id.more, "field 'more'", TextView.class);
    // The click listener is attached only when the layout contains a view with this id.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showBottomSheet();
        }
      });
    }
    target.name = Utils.castView(source.findViewById(R.id.name), R.id.name, "field 'name'", TextView.class);
    target.email = Utils.castView(source.findViewById(R.id.email), R.id.email, "field 'email'", TextView.class);
    target.acceptButton = Utils.castView(source.findViewById(R.id.accept_button), R.id.accept_button, "field 'acceptButton'", Button.class);
    target.declineButton = Utils.castView(source.findViewById(R.id.decline_button), R.id.decline_button, "field 'declineButton'", Button.class);
  }

  @Override
  public void unbind() {
  }
}
