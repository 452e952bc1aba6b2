/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a Google service with no package on the
 * registries reached here. A plain map: the camera looks at a point (latitude, longitude) at a
 * zoom level, a drag pans it, markers sit at points; see MapView.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    public final GoogleMap map;
    public LatLng position;

    public Marker(GoogleMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.view.invalidate();
    }
}
