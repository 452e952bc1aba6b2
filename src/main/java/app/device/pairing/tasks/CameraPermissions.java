package app.device.pairing.tasks;

import android.Manifest;

/**
 * Holds the permission array passed to camera permission requests.
 */
public final class CameraPermissions {

    /**
     * Permissions required to use the camera.
     */
    public static final String[] permissions = {Manifest.permission.CAMERA};
}
