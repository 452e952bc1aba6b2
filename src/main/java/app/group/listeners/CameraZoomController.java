/*
 * Applies pinch-zoom steps from the gesture detector to a camera and shows the resulting zoom
 * ratio in a label. The zoom level is kept in this object and starts at 0, and each step is added
 * to it.
 */
package app.group.listeners;

import android.hardware.Camera;
import android.widget.TextView;

import java.util.List;

import no.elletor.led.ui.group.GroupIconMediaRecordFragment.ZoomGestureDetector;

public final class CameraZoomController implements ZoomGestureDetector.ZoomListener {
    public final TextView zoomLabel;
    public final Camera camera;

    public int zoomLevel;

    public CameraZoomController(TextView zoomLabel, Camera camera) {
        this.zoomLabel = zoomLabel;
        this.camera = camera;
        this.zoomLevel = 0;
    }

    @Override
    public void zoomBy(int zoomBy) {
        Camera.Parameters parameters = camera.getParameters();
        // If the camera has no zoom, the step is dropped and the stored level and the label stay
        // as they are.
        if (!parameters.isZoomSupported()) {
            return;
        }

        zoomLevel += zoomBy;
        int maxZoom = parameters.getMaxZoom();
        // The level is clamped to 0..maxZoom. For example, with maxZoom 30, level 28 and a step of
        // +5, the sum 33 becomes 30.
        if (zoomLevel > maxZoom) {
            zoomLevel = maxZoom;
        }

        if (zoomLevel < 0) {
            zoomLevel = 0;
        }

        // Smooth zoom is started when the camera supports it. Otherwise the level is written
        // through the parameters.
        if (parameters.isSmoothZoomSupported()) {
            camera.startSmoothZoom(zoomLevel);
        } else {
            parameters.setZoom(zoomLevel);
            camera.setParameters(parameters);
        }

        // getZoomRatios has an entry for each level from 0 to maxZoom, so the clamped level is
        // always a valid index.
        List<Integer> zoomRatios = parameters.getZoomRatios();
        int ratio = zoomRatios.get(zoomLevel);
        String label = ZoomGestureDetector.formatZoom(ratio);
        zoomLabel.setText(label);
    }
}
