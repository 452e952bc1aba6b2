package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.control.PowerState2;
import app.db.convert.DateConverter;
import app.db.entity.Device;

/**
 * Maps Device rows to Device objects by column name, so the column order in the table does not
 * matter. Both queries read the same 44 columns the same way.
 */
public final class DeviceDaoImpl implements DeviceDao4 {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter2;
    public final SharedSQLiteStatement clearStatement;

    // Returns the first device whose uuid matches case-insensitively, or null if none does.
    public Device findByUuid(String uuid) {
        // Both sides go through upper(), so "abc" and "ABC" match. SQLite's built-in upper() folds
        // only ASCII letters, so any other letters must match exactly.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Device where upper(uuid) = upper(?)", 1);
        // A null uuid binds NULL. In SQL, upper(NULL) = upper(NULL) yields NULL rather than true,
        // so no row matches and the method returns null.
        if (uuid == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, uuid);
        }
        Cursor cursor = database.query(query);
        Device device;
        try {
            // Every column below must exist in the result, or getColumnIndexOrThrow throws
            // IllegalArgumentException. Because this is inside the try, the finally block still
            // closes the cursor and releases the query.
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
            // Only the first row is read. There is no ORDER BY, so if several uuids differ only in
            // case, SQLite decides which one comes back.
            boolean moveToFirst = cursor.moveToFirst();
            Long noDate = null;
            device = null;
            if (moveToFirst) {
                device = new Device();
                // Nullable timestamps are checked with isNull first because getLong reads NULL as
                // 0. Without the check, an unset date would become 0, the epoch, instead of null
                // before t.D1.
                device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                // id is read without an isNull check, so a NULL id would come back as 0.
                device.id = cursor.getLong(columnIndexOrThrow4);
                // Flags are stored as integers. Any non-zero value is true, and 0 or NULL is
                // false.
                device.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                device.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                device.broadcastName = cursor.getString(columnIndexOrThrow7);
                device.meshId = cursor.getInt(columnIndexOrThrow8);
                device.uuid = cursor.getString(columnIndexOrThrow9);
                device.deviceUuid = cursor.getString(columnIndexOrThrow10);
                device.name = cursor.getString(columnIndexOrThrow11);
                device.hash = cursor.getInt(columnIndexOrThrow12);
                // getBlob gives null for a NULL column, so resetKey may be null.
                device.resetKey = cursor.getBlob(columnIndexOrThrow13);
                device.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow14));
                device.firmwareVersion = cursor.getString(columnIndexOrThrow15);
                device.countdownTime = cursor.getInt(columnIndexOrThrow16);
                device.countdownEnabled = cursor.getInt(columnIndexOrThrow17) != 0;
                device.relayMode = Device.RelayMode.fromInt(cursor.getInt(columnIndexOrThrow18));
                device.targetCountdownEnabled = cursor.getInt(columnIndexOrThrow19) != 0;
                device.cctApplication = cursor.getInt(columnIndexOrThrow20);
                // circadianEnabled is read but not stored
                cursor.getInt(columnIndexOrThrow21);
                device.targetCircadianEnabled = cursor.getInt(columnIndexOrThrow22) != 0;
                device.sectorId = cursor.getLong(columnIndexOrThrow23);
                device.power = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow24));
                device.setLevel(cursor.getInt(columnIndexOrThrow25));
                device.warmWhite = cursor.getInt(columnIndexOrThrow26);
                device.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow27)), false);
                device.setTargetLevel(cursor.getInt(columnIndexOrThrow28), false);
                device.setTargetWarmWhite(cursor.getInt(columnIndexOrThrow29), false);
                device.retryCount = cursor.getInt(columnIndexOrThrow30);
                device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow31) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow31)));
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow32) ? null
                        : Long.valueOf(cursor.getLong(columnIndexOrThrow32)));
                device.lastSyncDate = DbValueConverters.fromTimestamp(!cursor.isNull(columnIndexOrThrow33)
                        ? Long.valueOf(cursor.getLong(columnIndexOrThrow33)) : noDate);
                device.ledType = DbValueConverters.toLedType(cursor.getInt(columnIndexOrThrow34));
                device.timerToUpdate = cursor.getInt(columnIndexOrThrow35);
                device.isLive = cursor.getInt(columnIndexOrThrow36) != 0;
                device.minLevel = cursor.getFloat(columnIndexOrThrow37);
                device.maxLevel = cursor.getInt(columnIndexOrThrow38);
                device.startUpLevel = cursor.getFloat(columnIndexOrThrow39);
                device.status = Device.DeviceStatus.fromInt(cursor.getInt(columnIndexOrThrow40));
                device.qrCode = cursor.getString(columnIndexOrThrow41);
                device.powerOnButtonIndex = cursor.getInt(columnIndexOrThrow42);
                device.smartPushButtonOption = cursor.getInt(columnIndexOrThrow43);
                // lastMotionDetected is read as text and passed to DateConverter.parseDate, so it
                // must be stored in a form that method accepts. The result goes into the field
                // zone.
                device.zone = DateConverter.parseDate(cursor.getString(columnIndexOrThrow44));
            }
        } finally {
            cursor.close();
            // The query goes back to Room's shared pool after the cursor is closed, and it must
            // not be used after this call.
            query.release();
        }
        // Null when no row matched.
        return device;
    }

    // Observes the device with the given id; the value is recomputed whenever the Device table changes.
    public LiveData<Device> observeById(long id) {
        // The query is acquired and bound once per call and then reused by every compute. It is
        // released only in finalize, never after a single run, so compute must not release it.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From Device where id = ?", 1);
        query.bindLong(1, id);
        // compute runs on the database's query executor, not on the thread that called
        // observeById.
        return new ComputableLiveData<Device>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer observer;

            @Override
            public Device compute() {
                // The observer field stays set after the first compute, so the "Device" table
                // observer is added to the invalidation tracker once per LiveData, however often
                // compute runs.
                if (observer == null) {
                    SettingTableObserver tableObserver = (SettingTableObserver) (observer = new SettingTableObserver(this, "Device"));
                    DeviceDaoImpl.this.database.getInvalidationTracker().addObserver(tableObserver);
                }
                // Unlike findByUuid, only the cursor is closed here; the query is kept for the
                // next recompute.
                Cursor cursor = DeviceDaoImpl.this.database.query(query);
                Object result;
                try {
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
                    boolean moveToFirst = cursor.moveToFirst();
                    Long lastSyncDate = null;
                    result = null;
                    if (moveToFirst) {
                        Device device = new Device();
                        device.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow)));
                        device.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow2) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow2)));
                        device.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow3) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow3)));
                        device.id = cursor.getLong(columnIndexOrThrow4);
                        device.markDeleted = cursor.getInt(columnIndexOrThrow5) != 0;
                        device.syncState = DbValueConverters.toSyncState(cursor.getInt(columnIndexOrThrow6));
                        device.broadcastName = cursor.getString(columnIndexOrThrow7);
                        device.meshId = cursor.getInt(columnIndexOrThrow8);
                        device.uuid = cursor.getString(columnIndexOrThrow9);
                        device.deviceUuid = cursor.getString(columnIndexOrThrow10);
                        device.name = cursor.getString(columnIndexOrThrow11);
                        device.hash = cursor.getInt(columnIndexOrThrow12);
                        device.resetKey = cursor.getBlob(columnIndexOrThrow13);
                        device.deviceType = Device.DeviceType.fromInt(cursor.getInt(columnIndexOrThrow14));
                        device.firmwareVersion = cursor.getString(columnIndexOrThrow15);
                        device.countdownTime = cursor.getInt(columnIndexOrThrow16);
                        device.countdownEnabled = cursor.getInt(columnIndexOrThrow17) != 0;
                        device.relayMode = Device.RelayMode.fromInt(cursor.getInt(columnIndexOrThrow18));
                        device.targetCountdownEnabled = cursor.getInt(columnIndexOrThrow19) != 0;
                        device.cctApplication = cursor.getInt(columnIndexOrThrow20);
                        // circadianEnabled is read but not stored
                        cursor.getInt(columnIndexOrThrow21);
                        device.targetCircadianEnabled = cursor.getInt(columnIndexOrThrow22) != 0;
                        device.sectorId = cursor.getLong(columnIndexOrThrow23);
                        device.power = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow24));
                        device.setLevel(cursor.getInt(columnIndexOrThrow25));
                        device.warmWhite = cursor.getInt(columnIndexOrThrow26);
                        PowerState2 powerState = DbValueConverters.toPowerState(cursor.getInt(columnIndexOrThrow27));
                        boolean notLive = false;
                        device.setTargetPowerState(powerState, false);
                        device.setTargetLevel(cursor.getInt(columnIndexOrThrow28), false);
                        device.setTargetWarmWhite(cursor.getInt(columnIndexOrThrow29), false);
                        device.retryCount = cursor.getInt(columnIndexOrThrow30);
                        device.lastResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow31) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow31)));
                        device.lastGwResponseTime = DbValueConverters.fromTimestamp(cursor.isNull(columnIndexOrThrow32) ? null
                                : Long.valueOf(cursor.getLong(columnIndexOrThrow32)));
                        // When lastSyncDate is NULL the local stays null and maps through t.D1
                        // like the other nullable dates. result briefly holds the Long here, but
                        // the device always replaces it below, so compute returns either a Device
                        // or null.
                        if (!cursor.isNull(columnIndexOrThrow33)) {
                            lastSyncDate = cursor.getLong(columnIndexOrThrow33);
                            result = lastSyncDate;
                        }
                        device.lastSyncDate = DbValueConverters.fromTimestamp(lastSyncDate);
                        device.ledType = DbValueConverters.toLedType(cursor.getInt(columnIndexOrThrow34));
                        device.timerToUpdate = cursor.getInt(columnIndexOrThrow35);
                        // notLive is always false, so isLive is true exactly when the column is
                        // non-zero, the same as in findByUuid.
                        device.isLive = cursor.getInt(columnIndexOrThrow36) != 0 ? true : notLive;
                        device.minLevel = cursor.getFloat(columnIndexOrThrow37);
                        device.maxLevel = cursor.getInt(columnIndexOrThrow38);
                        device.startUpLevel = cursor.getFloat(columnIndexOrThrow39);
                        device.status = Device.DeviceStatus.fromInt(cursor.getInt(columnIndexOrThrow40));
                        device.qrCode = cursor.getString(columnIndexOrThrow41);
                        device.powerOnButtonIndex = cursor.getInt(columnIndexOrThrow42);
                        device.smartPushButtonOption = cursor.getInt(columnIndexOrThrow43);
                        device.zone = DateConverter.parseDate(cursor.getString(columnIndexOrThrow44));
                        result = device;
                    }
                } finally {
                    cursor.close();
                }
                return (Device) result;
            }

            @Override
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }
}
