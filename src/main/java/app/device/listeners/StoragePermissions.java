/*
 * Lists the external-storage write and read permissions as one array.
 */
package app.device.listeners;

import android.Manifest;

public final class StoragePermissions {
    public static final String[] PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE };
}
