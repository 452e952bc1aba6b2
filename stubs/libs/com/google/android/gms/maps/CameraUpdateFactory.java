/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a Google service with no package on the
 * registries reached here. A plain map: the camera looks at a point (latitude, longitude) at a
 * zoom level, a drag pans it, markers sit at points; see MapView.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
