/*
 * Stand-in for Google Maps (com.google.android.gms.maps), a Google service with no package on the
 * registries reached here. A plain map: the camera looks at a point (latitude, longitude) at a
 * zoom level, a drag pans it, markers sit at points; see MapView.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Shows the picked point (the camera target) as text over a plain grid, and each marker as a dot.
 * Dragging pans the camera: one pixel is 360 / (256 * 2^zoom) degrees, as on a web map.
 */
public class MapView extends FrameLayout {
    public final GoogleMap map = new GoogleMap(this);
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lastX;
    public float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Empty in this stub; the real MapView must get these lifecycle calls forwarded to work.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, map.cameraPosition.zoom));
    }

    /**
     * Only one-finger panning here; the real map also zooms, rotates and tilts by gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!map.uiSettings.scrollGesturesEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                LatLng target = map.cameraPosition.target;
                double lat = Math.max(-85, Math.min(85, target.latitude + (event.getY() - lastY) * degreesPerPixel()));
                double lon = ((target.longitude - (event.getX() - lastX) * degreesPerPixel()) + 540) % 360 - 180;
                lastX = event.getX();
                lastY = event.getY();
                map.moveTo(new LatLng(lat, lon), map.cameraPosition.zoom);
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(200, 225, 200));
        paint.setColor(Color.rgb(170, 200, 170));
        for (int x = 0; x < getWidth(); x += 40) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = 0; y < getHeight(); y += 40) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        LatLng target = map.cameraPosition.target;
        paint.setColor(Color.RED);
        for (Marker marker : map.markers) {
            float x = (float) (getWidth() / 2f + (marker.getPosition().longitude - target.longitude) / degreesPerPixel());
            float y = (float) (getHeight() / 2f - (marker.getPosition().latitude - target.latitude) / degreesPerPixel());
            canvas.drawCircle(x, y, 10, paint);
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(String.format("%.5f, %.5f", target.latitude, target.longitude), 10, paint.getTextSize() + 10, paint);
    }
}
