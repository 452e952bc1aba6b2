/*
 * Binds the map view and attaches the select-location handler, which reads the marker's current
 * position and sends it to the gateway as an HTTP request through the shared request queue.
 */
package no.elletor.led.ui.gateway;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.sgas.leddimapp.R;

import com.android.volley.Request;

import java.util.Locale;

import app.core.AppState;
import app.net.response.TimeAddressListener;
import app.net.response.VolleyErrorListener;

import no.elletor.core.network.NetworkManager;

public class GatewayLocationFragment_ViewBinding implements Unbinder {
  public GatewayLocationFragment_ViewBinding(final GatewayLocationFragment target,
      View source) {
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.select_location_button,
        "field 'getLocationButton' and method 'onSelectionLocationButtonClicked'");
    // The button is cast for its type check but not stored on the fragment; only its click
    // listener is kept.
    Utils.castView(view, R.id.select_location_button, "field 'getLocationButton'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadingDialog.show();
        // marker is set in onMapReady, so this handler relies on the map having finished loading.
        LatLng position = target.marker.getPosition();
        double latitude = position.latitude;
        double longitude = position.longitude;
        // The URL uses gatewayStore.address, which the list screen fills with the gateway's
        // ipAddress, together with the manager's gatewayPort.
        NetworkManager networkManager = AppState.gatewayNetworkManager;
        // Locale.ENGLISH forces a dot as the decimal separator and %.8f gives eight decimals; for
        // example, latitude 59.9139 becomes 59.91390000.
        String ipAddress = target.gatewayStore.address;
        // Send the position under the map's centre marker to the gateway
        String url = String.format(Locale.ENGLISH, "http://%s:%d/gwSetLocation?lat=%.8f&lon=%.8f", ipAddress, networkManager.gatewayPort,
            Double.valueOf(latitude), Double.valueOf(longitude));
        // Method 0 is Volley's GET; both listeners are given the manager, and the response
        // listener also gets the URL.
        Request request = networkManager.prepareJsonRequest(url, 0, null, new TimeAddressListener(networkManager, url),
            new VolleyErrorListener(networkManager));
        // Caching is off, so each tap reaches the gateway instead of reusing a stored reply for
        // the same URL.
        request.setShouldCache(false);
        networkManager.requestQueue.add(request);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
