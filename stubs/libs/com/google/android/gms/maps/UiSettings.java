/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a Google service with no package on the
 * registries reached here. A plain map: the camera looks at a point (latitude, longitude) at a
 * zoom level, a drag pans it, markers sit at points; see MapView.
 */
package com.google.android.gms.maps;

public class UiSettings {
    public boolean scrollGesturesEnabled = true;
    public boolean myLocationButtonEnabled;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    /**
     * Only scroll here; the real also sets zoom, tilt, rotate.
     */
    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
