/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a Google service with no package on the
 * registries reached here. A plain map: the camera looks at a point (latitude, longitude) at a
 * zoom level, a drag pans it, markers sit at points; see MapView.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final MapView view;
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 1);
    public final UiSettings uiSettings = new UiSettings();
    public final List<Marker> markers = new ArrayList<>();
    public OnCameraMoveListener cameraMoveListener;
    public OnMarkerClickListener markerClickListener;
    public boolean myLocationEnabled;

    public GoogleMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.target, update.zoom);
    }

    public void moveTo(LatLng target, float zoom) {
        cameraPosition = new CameraPosition(target, zoom);
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options.position);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    /**
     * Never called in this stub; the real map calls it when a marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Only stores the flag here; the real map throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
