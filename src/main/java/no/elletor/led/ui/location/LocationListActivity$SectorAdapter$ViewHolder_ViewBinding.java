package no.elletor.led.ui.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;
import com.sgas.leddimapp.R;

import d.b.b_2;
import d.b.d_2;

/**
 * Serves both row layouts. Apart from swipeLayout, each view is fetched with findViewById, which
 * returns null when the layout lacks that id.
 */
public class LocationListActivity$SectorAdapter$ViewHolder_ViewBinding implements Unbinder {
  public LocationListActivity$SectorAdapter$ViewHolder_ViewBinding(
      LocationListActivity.SectorAdapter.ViewHolder target, View source) {
    target.swipeLayout = d_2.c(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    View view;
    target.sectorIcon = d_2.b(source.findViewById(R.id.sector_icon), R.id.sector_icon, "field 'sectorIcon'", ImageView.class);
    target.sectorName = d_2.b(source.findViewById(R.id.sector_name), R.id.sector_name, "field 'sectorName'", TextView.class);
    // The more view may be missing from a row, so a click listener that opens the bottom sheet is
    // attached only when it is found.
    view = source.findViewById(R.id.more);
    TextView more = d_2.b(view, R.id.more, "field 'more'", TextView.class);
    if (view != null) {
      view.setOnClickListener(new b_2() {
        @Override
        public void a(View p0) {
          target.showBottomSheet();
        }
      });
    }
    target.name = d_2.b(source.findViewById(R.id.name), R.id.name, "field 'name'", TextView.class);
    target.email = d_2.b(source.findViewById(R.id.email), R.id.email, "field 'email'", TextView.class);
    target.acceptButton = d_2.b(source.findViewById(R.id.accept_button), R.id.accept_button, "field 'acceptButton'", Button.class);
    target.declineButton = d_2.b(source.findViewById(R.id.decline_button), R.id.decline_button, "field 'declineButton'", Button.class);
  }
}
