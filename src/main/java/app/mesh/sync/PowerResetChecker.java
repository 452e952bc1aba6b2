/*
 * Decides whether a device's power-on counts as a reset gesture, by comparing the time since its
 * last reset with a window that grows with the number of live devices. `run()` loads every device
 * that is not deleted and whose sector is not deleted, using a Room query and mapping each cursor
 * row into a `Device`. Only the size of that list is then used. If the device has never reset, or
 * the window has passed, its `resetCheckRunnable` is scheduled 10 seconds later on a new
 * `Handler`. Otherwise the method logs and increments the device's `powerResetCount`.
 */
package app.mesh.sync;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import app.db.convert.DateConverter;
import app.db.dao.DeviceDaoImpl;
import app.db.entity.Device;
import app.mesh.util.MeshStringUtils;
import androidx.room.RoomSQLiteQuery;
import app.db.dao.DbValueConverters;

public class PowerResetChecker implements Runnable {

    /**
     * The mesh device whose reset timing is checked and whose counter and runnable are used.
     */
    public final MeshDevice device;

    public PowerResetChecker(MeshDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        // The device DAO comes from `Device.getDatabase()` and is cast to the Room implementation
        // to reach its `database`.
        DeviceDaoImpl deviceDao = (DeviceDaoImpl) Device.getDatabase();
        if (deviceDao == null) {
            throw null;
        }

        // The inner join on `Sector` also drops devices whose sector is marked deleted, not only
        // deleted devices; the query takes 0 bind arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT Device.* FROM Device inner join Sector on Sector.id = Device.sectorId where Device.markDeleted = 0 and Sector.markDeleted = 0", 0);
        Cursor deviceCursor = deviceDao.database.query(query);

        ArrayList<Device> nondeleted;
        try {
            // `getColumnIndexOrThrow` throws `IllegalArgumentException` if a column is absent, so
            // a schema lacking any of these names fails here before any row is read.
            int columnIndexOrThrow = deviceCursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = deviceCursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = deviceCursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = deviceCursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = deviceCursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = deviceCursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = deviceCursor.getColumnIndexOrThrow("broadcastName");
            int columnIndexOrThrow8 = deviceCursor.getColumnIndexOrThrow("meshId");
            int columnIndexOrThrow9 = deviceCursor.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow10 = deviceCursor.getColumnIndexOrThrow("deviceUuid");
            int columnIndexOrThrow11 = deviceCursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow12 = deviceCursor.getColumnIndexOrThrow("hash");
            int columnIndexOrThrow13 = deviceCursor.getColumnIndexOrThrow("resetKey");
            int columnIndexOrThrow14 = deviceCursor.getColumnIndexOrThrow("deviceType");
            int columnIndexOrThrow15 = deviceCursor.getColumnIndexOrThrow("firmwareVersion");
            int columnIndexOrThrow16 = deviceCursor.getColumnIndexOrThrow("countdownTime");
            int columnIndexOrThrow17 = deviceCursor.getColumnIndexOrThrow("countdownEnabled");
            int columnIndexOrThrow18 = deviceCursor.getColumnIndexOrThrow("relayMode");
            int columnIndexOrThrow19 = deviceCursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int columnIndexOrThrow20 = deviceCursor.getColumnIndexOrThrow("cctApplication");
            int columnIndexOrThrow21 = deviceCursor.getColumnIndexOrThrow("circadianEnabled");
            int columnIndexOrThrow22 = deviceCursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int columnIndexOrThrow23 = deviceCursor.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow24 = deviceCursor.getColumnIndexOrThrow("power");
            int columnIndexOrThrow25 = deviceCursor.getColumnIndexOrThrow("level");
            int columnIndexOrThrow26 = deviceCursor.getColumnIndexOrThrow("warmWhite");
            int columnIndexOrThrow27 = deviceCursor.getColumnIndexOrThrow("targetPower");
            int columnIndexOrThrow28 = deviceCursor.getColumnIndexOrThrow("targetLevel");
            int columnIndexOrThrow29 = deviceCursor.getColumnIndexOrThrow("targetWarmWhite");
            int columnIndexOrThrow30 = deviceCursor.getColumnIndexOrThrow("retryCount");
            int columnIndexOrThrow31 = deviceCursor.getColumnIndexOrThrow("lastResponseTime");
            int columnIndexOrThrow32 = deviceCursor.getColumnIndexOrThrow("lastGwResponseTime");
            int columnIndexOrThrow33 = deviceCursor.getColumnIndexOrThrow("lastSyncDate");
            int columnIndexOrThrow34 = deviceCursor.getColumnIndexOrThrow("ledType");
            int columnIndexOrThrow35 = deviceCursor.getColumnIndexOrThrow("timerToUpdate");
            int columnIndexOrThrow36 = deviceCursor.getColumnIndexOrThrow("isLive");
            int columnIndexOrThrow37 = deviceCursor.getColumnIndexOrThrow("minLevel");
            int columnIndexOrThrow38 = deviceCursor.getColumnIndexOrThrow("maxLevel");
            int columnIndexOrThrow39 = deviceCursor.getColumnIndexOrThrow("startUpLevel");
            int columnIndexOrThrow40 = deviceCursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow41 = deviceCursor.getColumnIndexOrThrow("qrCode");
            int columnIndexOrThrow42 = deviceCursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int columnIndexOrThrow43 = deviceCursor.getColumnIndexOrThrow("smartPushButtonOption");
            int columnIndexOrThrow44 = deviceCursor.getColumnIndexOrThrow("lastMotionDetected");
            // The list is presized to the cursor's row count.
            nondeleted = new ArrayList<>(deviceCursor.getCount());
            while (deviceCursor.moveToNext()) {
                Device item = new Device();
                // Nullable timestamp columns pass null through to the converter instead of reading
                // 0 from the cursor.
                item.createdAt = DbValueConverters.fromTimestamp(deviceCursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(deviceCursor.getLong(columnIndexOrThrow)));
                item.updatedAt = DbValueConverters.fromTimestamp(deviceCursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(deviceCursor.getLong(columnIndexOrThrow2)));
                item.serverUpdatedAt = DbValueConverters.fromTimestamp(deviceCursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(deviceCursor.getLong(columnIndexOrThrow3)));
                item.serverId = deviceCursor.getLong(columnIndexOrThrow4);
                item.markDeleted = deviceCursor.getInt(columnIndexOrThrow5) != 0;
                // Enum-like columns are stored as ints and mapped back through converters or
                // `fromInt` factories.
                item.syncState = DbValueConverters.toSyncState(deviceCursor.getInt(columnIndexOrThrow6));
                item.broadcastName = deviceCursor.getString(columnIndexOrThrow7);
                item.meshId = deviceCursor.getInt(columnIndexOrThrow8);
                item.uuid = deviceCursor.getString(columnIndexOrThrow9);
                item.deviceUuid = deviceCursor.getString(columnIndexOrThrow10);
                item.name = deviceCursor.getString(columnIndexOrThrow11);
                item.hash = deviceCursor.getInt(columnIndexOrThrow12);
                item.resetKey = deviceCursor.getBlob(columnIndexOrThrow13);
                item.deviceType = Device.DeviceType.fromInt(deviceCursor.getInt(columnIndexOrThrow14));
                item.firmwareVersion = deviceCursor.getString(columnIndexOrThrow15);
                item.countdownTime = deviceCursor.getInt(columnIndexOrThrow16);
                item.countdownEnabled = deviceCursor.getInt(columnIndexOrThrow17) != 0;
                item.relayMode = Device.RelayMode.fromInt(deviceCursor.getInt(columnIndexOrThrow18));
                item.targetCountdownEnabled = deviceCursor.getInt(columnIndexOrThrow19) != 0;
                item.cctApplication = deviceCursor.getInt(columnIndexOrThrow20);
                // circadianEnabled is read but not stored
                deviceCursor.getInt(columnIndexOrThrow21);
                item.targetCircadianEnabled = deviceCursor.getInt(columnIndexOrThrow22) != 0;
                item.sectorId = deviceCursor.getLong(columnIndexOrThrow23);
                item.power = DbValueConverters.toPowerState(deviceCursor.getInt(columnIndexOrThrow24));
                // Level and the target values go through setters rather than direct field writes,
                // unlike most columns here.
                item.setLevel(deviceCursor.getInt(columnIndexOrThrow25));
                item.warmWhite = deviceCursor.getInt(columnIndexOrThrow26);
                item.setTargetPowerState(DbValueConverters.toPowerState(deviceCursor.getInt(columnIndexOrThrow27)), false);
                item.setTargetLevel(deviceCursor.getInt(columnIndexOrThrow28), false);
                item.setTargetWarmWhite(deviceCursor.getInt(columnIndexOrThrow29), false);
                item.retryCount = deviceCursor.getInt(columnIndexOrThrow30);
                item.lastResponseTime = DbValueConverters.fromTimestamp(deviceCursor.isNull(columnIndexOrThrow31) ? null : Long.valueOf(deviceCursor.getLong(columnIndexOrThrow31)));
                item.lastGwResponseTime = DbValueConverters.fromTimestamp(deviceCursor.isNull(columnIndexOrThrow32) ? null : Long.valueOf(deviceCursor.getLong(columnIndexOrThrow32)));
                item.lastSyncDate = DbValueConverters.fromTimestamp(deviceCursor.isNull(columnIndexOrThrow33) ? null : Long.valueOf(deviceCursor.getLong(columnIndexOrThrow33)));
                item.ledType = DbValueConverters.toLedType(deviceCursor.getInt(columnIndexOrThrow34));
                item.timerToUpdate = deviceCursor.getInt(columnIndexOrThrow35);
                item.isLive = deviceCursor.getInt(columnIndexOrThrow36) != 0;
                // `minLevel` and `startUpLevel` are read as floats while `maxLevel` is read as an
                // int.
                item.minLevel = deviceCursor.getFloat(columnIndexOrThrow37);
                item.maxLevel = deviceCursor.getInt(columnIndexOrThrow38);
                item.startUpLevel = deviceCursor.getFloat(columnIndexOrThrow39);
                item.status = Device.DeviceStatus.fromInt(deviceCursor.getInt(columnIndexOrThrow40));
                item.qrCode = deviceCursor.getString(columnIndexOrThrow41);
                item.powerOnButtonIndex = deviceCursor.getInt(columnIndexOrThrow42);
                item.smartPushButtonOption = deviceCursor.getInt(columnIndexOrThrow43);
                // `lastMotionDetected` is stored as text and parsed, unlike the other dates, which
                // are epoch longs.
                item.lastMotionDetected = DateConverter.parseDate(deviceCursor.getString(columnIndexOrThrow44));
                nondeleted.add(item);
            }
        } finally {
            // Closing the cursor and releasing the pooled query in `finally` returns both even if
            // a mapping step throws.
            deviceCursor.close();
            query.release();
        }

        Date currentTime = new Date();
        // The window is one second per live device, for example 12 devices give 12000 ms. A reset
        // 8 s ago then increments the counter, while one 15 s ago schedules the check instead.
        // With no devices the window is 0, so any non-negative elapsed time schedules the check.
        if (device.lastResetDate == null || currentTime.getTime() - device.lastResetDate.getTime() >= nondeleted.size() * 1000) {
            // A `Handler` built with no arguments binds to the calling thread's `Looper`, so
            // `run()` must execute on a thread that has one.
            Handler handler = new Handler();
            handler.postDelayed(device.resetCheckRunnable, 10000L);
        } else {
            Log.e("MeshDevice", MeshStringUtils.newBuilderWith("checkPowerDeviceReset: power reset triggered ").append(device.broadcastName).toString());
            // The counter only grows here; nothing in this class resets it.
            device.powerResetCount++;
        }
    }
}
