/*
 * Binds the device list, search view and pull-to-refresh layout of ManageDeviceActivity, and
 * routes clicks on the search view to focusSearch.
 */
package no.elletor.led.ui.device;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sgas.leddimapp.R;

public class ManageDeviceActivity_ViewBinding implements Unbinder {
  public ManageDeviceActivity_ViewBinding(final ManageDeviceActivity target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_view, "field 'searchView' and method 'focusSearch'");
    // The search view is found once as a plain View for the click handler and then cast for the
    // field. castView throws if the view is not a SearchView.
    target.searchView = Utils.castView(view, R.id.search_view, "field 'searchView'", SearchView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.focusSearch(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
  }
}
