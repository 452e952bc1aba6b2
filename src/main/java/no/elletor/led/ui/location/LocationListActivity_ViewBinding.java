package no.elletor.led.ui.location;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.sgas.leddimapp.R;

import d.b.d_2;

public class LocationListActivity_ViewBinding implements Unbinder {
  public LocationListActivity_ViewBinding(LocationListActivity target, View source) {
    target.recyclerView = d_2.e(source, R.id.location_list, "field 'recyclerView'", RecyclerView.class);
  }
}
