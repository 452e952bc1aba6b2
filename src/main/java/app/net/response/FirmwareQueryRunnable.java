/*
 * Reads every FirmwareInfo row not yet downloaded, maps each row by hand into a DeviceInfo and
 * passes the list to a FirmwareDownloadTask. A DownloadBatch ties that list to this runnable,
 * whose manager and callback PendingDownloadRunnable later uses to report completion.
 */
package app.net.response;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

import app.db.dao.DeviceInfoDao_Impl;
import app.db.entity.Device;
import app.db.entity.DeviceInfo;
import no.elletor.core.network.NetworkManager;
import app.db.dao.DbValueConverters;

public class FirmwareQueryRunnable implements Runnable {
    public final NetworkManager manager;

    public final NetworkManager.ResultCallback callback;

    public FirmwareQueryRunnable(NetworkManager manager, NetworkManager.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        DeviceInfoDao_Impl db = (DeviceInfoDao_Impl) DeviceInfo.deviceInfoDao();

        // get all firmware entries that need downloading
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("Select * from FirmwareInfo where downloaded = 0", 0);
        Cursor cursor = db.__db.query(query);
        ArrayList<DeviceInfo> files;
        try {
            // getColumnIndexOrThrow fails with IllegalArgumentException if the result lacks any
            // column the mapping needs.
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
            int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int deviceTypeIndex = cursor.getColumnIndexOrThrow("device_type");
            int modelIndex = cursor.getColumnIndexOrThrow("model");
            int firmwareVersionIndex = cursor.getColumnIndexOrThrow("firmwareVersion");
            int urlIndex = cursor.getColumnIndexOrThrow("url");
            int downloadedIndex = cursor.getColumnIndexOrThrow("downloaded");
            files = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceInfo info = new DeviceInfo();
                // Null timestamp columns stay null instead of becoming 0, so
                // DbValueConverters.fromTimestamp sees the missing value.
                info.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(createdAtIndex) ? null
                        : Long.valueOf(cursor.getLong(createdAtIndex)));
                info.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(updatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(updatedAtIndex)));
                info.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(serverUpdatedAtIndex) ? null
                        : Long.valueOf(cursor.getLong(serverUpdatedAtIndex)));
                info.serverId = cursor.getLong(idIndex);
                info.deviceType = Device.DeviceType.fromInt(cursor.getInt(deviceTypeIndex));
                info.model = cursor.getString(modelIndex);
                info.firmwareVersion = cursor.getString(firmwareVersionIndex);
                info.url = cursor.getString(urlIndex);
                // The downloaded column feeds pendingRefresh; since the query keeps only rows with
                // downloaded = 0, every entry starts with pendingRefresh false.
                info.pendingRefresh = cursor.getInt(downloadedIndex) != 0;
                files.add(info);
            }
        } finally {
            // Closing the cursor and releasing the query here runs even when a missing column
            // throws.
            cursor.close();
            query.release();
        }

        // download them all
        FirmwareDownloadTask downloadTask = new FirmwareDownloadTask(files, new DownloadBatch(this, files));

        downloadTask.execute();
    }

    /**
     * Links the file list back to its runnable so later steps reach the same manager and callback.
     */
    public static class DownloadBatch implements FirmwareDownloadTask.DownloadListener {
        public final FirmwareQueryRunnable owner;
        public final List<DeviceInfo> files;

        public DownloadBatch(FirmwareQueryRunnable owner, List<DeviceInfo> files) {
            this.owner = owner;
            this.files = files;
        }
    }
}
