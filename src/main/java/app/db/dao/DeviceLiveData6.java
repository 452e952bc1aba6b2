/*
 * Supplies a live list of Device entities that Room's ComputableLiveData recomputes on the
 * executor passed in. The first compute registers a Device-table observer with the DAO's
 * invalidation tracker. Every compute, including the first, then runs the stored query, maps each
 * row column by column into a new Device and returns a fresh list. The query object lives as long
 * as this instance and is returned to Room only from finalize, so it is reused for every
 * recompute.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Device;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class DeviceLiveData6 extends ComputableLiveData {
    /**
     * Supplies the database whose invalidation tracker and query method compute uses.
     */
    public final DeviceDaoImpl dao;
    /**
     * Bound query run on every compute; this instance owns it and releases it in finalize.
     */
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute sets it; without the null check, each recompute would add one
     * more observer to the tracker.
     */
    public InvalidationTracker.Observer observer;

    public DeviceLiveData6(DeviceDaoImpl deviceDaoImpl, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.dao = deviceDaoImpl;
        this.query = roomQuery;
    }

    @Override // ComputableLiveData
    public Object compute() {
        ArrayList arrayList;
        // Register the table observer only once
        if (this.observer == null) {
            // Built with this instance and the table name Device, then handed to the tracker of
            // the same database the query runs against.
            CircadianObserver circadianObserver = new CircadianObserver(this, "Device");
            this.observer = circadianObserver;
            this.dao.database.getInvalidationTracker().addObserver(circadianObserver);
        }
        // Runs the query fresh on each compute, so each emission is a new list built from current
        // rows rather than an update of the last one.
        Cursor cursor = this.dao.database.query(this.query);
        try {
            // Indexes are looked up by column name once, before the loop; a missing column throws
            // IllegalArgumentException, and finally still closes the cursor.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("broadcastName");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("meshId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("deviceUuid");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("hash");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("resetKey");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("deviceType");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("firmwareVersion");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("countdownTime");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("countdownEnabled");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("relayMode");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("cctApplication");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("circadianEnabled");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("power");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("level");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("warmWhite");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("targetPower");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("targetLevel");
            int columnIndexOrThrow29 = cursor.getColumnIndexOrThrow("targetWarmWhite");
            int columnIndexOrThrow30 = cursor.getColumnIndexOrThrow("retryCount");
            int columnIndexOrThrow31 = cursor.getColumnIndexOrThrow("lastResponseTime");
            int columnIndexOrThrow32 = cursor.getColumnIndexOrThrow("lastGwResponseTime");
            int columnIndexOrThrow33 = cursor.getColumnIndexOrThrow("lastSyncDate");
            int columnIndexOrThrow34 = cursor.getColumnIndexOrThrow("ledType");
            int columnIndexOrThrow35 = cursor.getColumnIndexOrThrow("timerToUpdate");
            int columnIndexOrThrow36 = cursor.getColumnIndexOrThrow("isLive");
            int columnIndexOrThrow37 = cursor.getColumnIndexOrThrow("minLevel");
            int columnIndexOrThrow38 = cursor.getColumnIndexOrThrow("maxLevel");
            int columnIndexOrThrow39 = cursor.getColumnIndexOrThrow("startUpLevel");
            int columnIndexOrThrow40 = cursor.getColumnIndexOrThrow("status");
            int columnIndexOrThrow41 = cursor.getColumnIndexOrThrow("qrCode");
            int columnIndexOrThrow42 = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int columnIndexOrThrow43 = cursor.getColumnIndexOrThrow("smartPushButtonOption");
            int columnIndexOrThrow44 = cursor.getColumnIndexOrThrow("lastMotionDetected");
            // Sizing the list with the row count avoids regrowth; for zero rows the loop is
            // skipped and the empty list is returned.
            arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Device device = new Device();
                // The isNull check matters because getLong on a NULL column returns 0: a NULL
                // createdAt reaches the converter as null instead of as 0L, so missing and zero
                // stay distinct.
                device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                // The table's id column fills serverId.
                device.serverId = cursor.getLong(columnIndexOrThrow4);
                // Boolean columns are stored as integers; any non-zero value reads as true, so 2
                // becomes true as well as 1.
                device.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                device.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                device.broadcastName = cursor.getString(columnIndexOrThrow7);
                device.meshId = cursor.getInt(columnIndexOrThrow8);
                device.uuid = cursor.getString(columnIndexOrThrow9);
                device.deviceUuid = cursor.getString(columnIndexOrThrow10);
                device.name = cursor.getString(columnIndexOrThrow11);
                device.hash = cursor.getInt(columnIndexOrThrow12);
                device.resetKey = cursor.getBlob(columnIndexOrThrow13);
                // Enum-like fields are rebuilt from their stored int codes, either through each
                // type's fromInt or through the shared converters.
                device.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow14));
                device.firmwareVersion = cursor.getString(columnIndexOrThrow15);
                device.countdownTime = cursor.getInt(columnIndexOrThrow16);
                device.countdownEnabled = cursor.getInt(columnIndexOrThrow17) != 0;
                device.relayMode = Device.RelayMode.fromInt(cursor.getInt(columnIndexOrThrow18));
                device.targetCountdownEnabled = cursor.getInt(columnIndexOrThrow19) != 0;
                device.cctApplication = cursor.getInt(columnIndexOrThrow20);
                // circadianEnabled is read but not stored on the device
                cursor.getInt(columnIndexOrThrow21);
                device.targetCircadianEnabled = cursor.getInt(columnIndexOrThrow22) != 0;
                device.sectorId = cursor.getLong(columnIndexOrThrow23);
                device.power = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow24));
                // Level goes through setLevel rather than direct assignment, so whatever that
                // setter does also runs while loading.
                device.setLevel(cursor.getInt(columnIndexOrThrow25));
                device.warmWhite = cursor.getInt(columnIndexOrThrow26);
                // Target power, level and warm white are loaded through setters that are passed
                // false, unlike the current values, which are assigned directly above.
                device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow27)), false);
                device.setTargetLevel(cursor.getInt(columnIndexOrThrow28), false);
                device.setTargetWarmWhite(cursor.getInt(columnIndexOrThrow29), false);
                device.retryCount = cursor.getInt(columnIndexOrThrow30);
                // Response and sync times use the same NULL-to-null handling as the created and
                // updated timestamps.
                device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow31) ? (Long) null : Long.valueOf(cursor.getLong(columnIndexOrThrow31)));
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow32) ? (Long) null : Long.valueOf(cursor.getLong(columnIndexOrThrow32)));
                device.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow33) ? (Long) null : Long.valueOf(cursor.getLong(columnIndexOrThrow33)));
                device.ledType = DbValueConverters.toLedType(cursor.getInt(columnIndexOrThrow34));
                device.timerToUpdate = cursor.getInt(columnIndexOrThrow35);
                device.isLive = cursor.getInt(columnIndexOrThrow36) != 0;
                // minLevel and startUpLevel are read as floats while maxLevel is read as an int,
                // so fractional values survive only in the first two.
                device.minLevel = cursor.getFloat(columnIndexOrThrow37);
                device.maxLevel = cursor.getInt(columnIndexOrThrow38);
                device.startUpLevel = cursor.getFloat(columnIndexOrThrow39);
                device.status = Device.DeviceStatus.fromInt(cursor.getInt(columnIndexOrThrow40));
                device.qrCode = cursor.getString(columnIndexOrThrow41);
                device.powerOnButtonIndex = cursor.getInt(columnIndexOrThrow42);
                device.smartPushButtonOption = cursor.getInt(columnIndexOrThrow43);
                // Unlike the integer timestamps above, lastMotionDetected is stored as text and
                // parsed by DateConverter; getString returns null for a NULL column.
                device.lastMotionDetected = DateConverter.parseDate(cursor.getString(columnIndexOrThrow44));
                arrayList.add(device);
            }
            return arrayList;
        } finally {
            // Closing in finally frees the cursor whether mapping finishes or throws.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the query to Room's shared pool only when this instance is garbage-collected,
        // since every compute reuses it.
        this.query.release();
    }
}
