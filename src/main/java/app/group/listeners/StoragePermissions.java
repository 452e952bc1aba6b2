/*
 * Lists the runtime permissions for reading and writing external storage, for use in a permission
 * request.
 */
package app.group.listeners;

import android.Manifest;

public final class StoragePermissions {
    public static final String[] STORAGE_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
