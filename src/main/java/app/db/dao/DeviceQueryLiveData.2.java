/*
 * Provides a LiveData whose value is the list of Device rows produced by the given
 * RoomSQLiteQuery, computed on the executor passed to the constructor. On the first compute it
 * creates a ConditionTableObserver for the Device table, keeps it in observer and hands it to the
 * database's d member. It then reads the cursor and maps each row by column name into a new
 * Device. Each compute returns a fresh ArrayList, and the query is held for the object's whole
 * life and released only in finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class DeviceQueryLiveData extends ComputableLiveData {
    /**
     * Null until the first compute; the null check there keeps it from being created and
     * registered more than once per instance.
     */
    public InvalidationTracker.Observer observer;
    /**
     * Used only to reach its db field, both for registering the observer and for obtaining the
     * cursor.
     */
    public final DeviceDaoImpl dao;
    /**
     * Owned by this object: compute reuses it on every run and finalize releases it, so callers
     * should not release it themselves.
     */
    public final RoomSQLiteQuery query;

    public DeviceQueryLiveData(DeviceDaoImpl dao, Executor exe, RoomSQLiteQuery query) {
        // ComputableLiveData runs compute on this executor, so the database read happens off the
        // caller's thread.
        super(exe);
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Object compute() {
        // Register the table observer lazily on first computation
        if (this.observer == null) {
            // The observer is bound to this live data and names only the Device table.
            ConditionTableObserver tableObserver = new ConditionTableObserver(this, "Device");
            this.observer = tableObserver;
            this.dao.db.d.a(tableObserver);
        }
        // A new cursor is obtained on every compute and closed in the finally block, even when
        // mapping a row throws.
        Cursor cursor = this.dao.db.g(this.query);
        try {
            // Every column is looked up by name, so the query must return all 44 of them; a single
            // missing name throws before any row is mapped.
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
            // Sized to the row count; an empty result yields an empty list, not null.
            ArrayList<Device> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Device deviceData = new Device();
                // A NULL timestamp column becomes a null Long before conversion, the same as for
                // the response and sync dates further down.
                deviceData.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                deviceData.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                deviceData.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                deviceData.serverId = cursor.getLong(columnIndexOrThrow4);
                // Integer flags map to boolean with nonzero meaning true, so a stored 2 also reads
                // as true; the same rule holds for the other flag columns.
                deviceData.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                deviceData.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                deviceData.broadcastName = cursor.getString(columnIndexOrThrow7);
                deviceData.meshId = cursor.getInt(columnIndexOrThrow8);
                deviceData.uuid = cursor.getString(columnIndexOrThrow9);
                deviceData.deviceUuid = cursor.getString(columnIndexOrThrow10);
                deviceData.name = cursor.getString(columnIndexOrThrow11);
                deviceData.hash = cursor.getInt(columnIndexOrThrow12);
                // resetKey is read as raw bytes.
                deviceData.resetKey = cursor.getBlob(columnIndexOrThrow13);
                // Enum-like columns are decoded from their stored integer through each type's
                // fromInt.
                deviceData.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow14));
                deviceData.firmwareVersion = cursor.getString(columnIndexOrThrow15);
                deviceData.countdownTime = cursor.getInt(columnIndexOrThrow16);
                deviceData.countdownEnabled = cursor.getInt(columnIndexOrThrow17) != 0;
                deviceData.relayMode = Device.RelayMode.fromInt(cursor.getInt(columnIndexOrThrow18));
                deviceData.targetCountdownEnabled = cursor.getInt(columnIndexOrThrow19) != 0;
                deviceData.cctApplication = cursor.getInt(columnIndexOrThrow20);
                // circadianEnabled is read but not stored
                cursor.getInt(columnIndexOrThrow21);
                deviceData.targetCircadianEnabled = cursor.getInt(columnIndexOrThrow22) != 0;
                deviceData.sectorId = cursor.getLong(columnIndexOrThrow23);
                deviceData.power = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow24));
                // level goes through setLevel, while the neighbouring values are plain field
                // writes.
                deviceData.setLevel(cursor.getInt(columnIndexOrThrow25));
                deviceData.warmWhite = cursor.getInt(columnIndexOrThrow26);
                // The three target values are applied through setters with false as the second
                // argument, in the order power, level, warm white.
                deviceData.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow27)), false);
                deviceData.setTargetLevel(cursor.getInt(columnIndexOrThrow28), false);
                deviceData.setTargetWarmWhite(cursor.getInt(columnIndexOrThrow29), false);
                deviceData.retryCount = cursor.getInt(columnIndexOrThrow30);
                deviceData.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow31) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow31)));
                deviceData.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow32) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow32)));
                deviceData.lastSyncDate = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow33) ? null : Long.valueOf(cursor.getLong(columnIndexOrThrow33)));
                deviceData.ledType = DbValueConverters.toLedType(cursor.getInt(columnIndexOrThrow34));
                deviceData.timerToUpdate = cursor.getInt(columnIndexOrThrow35);
                deviceData.isLive = cursor.getInt(columnIndexOrThrow36) != 0;
                // minLevel and startUpLevel are read as floats, while maxLevel is read as an int.
                deviceData.minLevel = cursor.getFloat(columnIndexOrThrow37);
                deviceData.maxLevel = cursor.getInt(columnIndexOrThrow38);
                deviceData.startUpLevel = cursor.getFloat(columnIndexOrThrow39);
                deviceData.status = Device.DeviceStatus.fromInt(cursor.getInt(columnIndexOrThrow40));
                deviceData.qrCode = cursor.getString(columnIndexOrThrow41);
                deviceData.powerOnButtonIndex = cursor.getInt(columnIndexOrThrow42);
                deviceData.smartPushButtonOption = cursor.getInt(columnIndexOrThrow43);
                // lastMotionDetected is stored as text and parsed by DateConverter.parseDate,
                // unlike the other dates, which are numeric timestamps.
                deviceData.lastMotionDetected = DateConverter.parseDate(cursor.getString(columnIndexOrThrow44));
                arrayList.add(deviceData);
            }
            return arrayList;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Releases the query held since construction when this object is finalized.
        this.query.release();
    }
}
