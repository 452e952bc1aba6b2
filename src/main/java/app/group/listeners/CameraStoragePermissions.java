/*
 * Groups the camera and external storage read and write permission names in one shared array.
 */
package app.group.listeners;

import android.Manifest;

public final class CameraStoragePermissions {
    public static final String[] CAMERA_STORAGE_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
