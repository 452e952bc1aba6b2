/*
 * Supplies a LiveData list of Device rows read through Room. ComputableLiveData calls compute() on
 * the executor given at construction. The first call creates an observer from this instance for
 * the Device table and registers it with the database's invalidation tracker. Every call then runs
 * the stored query and turns each cursor row into a Device. The RoomSQLiteQuery stays owned by
 * this object and is reused on each recompute until finalize() releases it.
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

public class DeviceLiveData3 extends ComputableLiveData {
    /**
     * DAO whose database field both runs the query and supplies the invalidation tracker.
     */
    public final DeviceDaoImpl database;
    /**
     * Prepared query run again on every compute(), so it must not be released while this LiveData
     * can still recompute.
     */
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute(); the null check there stops later computes from registering
     * another observer.
     */
    public InvalidationTracker.Observer observer;

    /**
     * The executor goes to ComputableLiveData, which runs compute() on it, so the query does not
     * run on the caller's thread.
     */
    public DeviceLiveData3(DeviceDaoImpl deviceDao, Executor executor, RoomSQLiteQuery roomQuery) {
        super(executor);
        this.database = deviceDao;
        this.query = roomQuery;
    }

    /**
     * The query goes back to Room's pool only when this object is garbage collected, because any
     * invalidation before then can run it again.
     */
    @Override
    public void finalize() {
        this.query.release();
    }

    @Override
    public Object compute() {
        // Registration is lazy, so nothing is added to the tracker until the LiveData first
        // computes.
        if (this.observer == null) {
            this.observer = new ConditionDeviceObserver(this, "Device");
            this.database.database.getInvalidationTracker().addObserver(this.observer);
        }
        // The cursor opened here is closed in the finally block, even when a column lookup or a
        // converter throws.
        Cursor query = this.database.database.query(this.query);
        try {
            // Column indexes are resolved once per query, not once per row; getColumnIndexOrThrow
            // throws IllegalArgumentException if any listed column is missing, so the query must
            // select all 44 of them.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            // The id column fills serverId further down.
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("broadcastName");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("meshId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("deviceUuid");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("hash");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("resetKey");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("deviceType");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("firmwareVersion");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("countdownTime");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("countdownEnabled");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("relayMode");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("targetCountdownEnabled");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("cctApplication");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("circadianEnabled");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("targetCircadianEnabled");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("power");
            int columnIndexOrThrow25 = query.getColumnIndexOrThrow("level");
            int columnIndexOrThrow26 = query.getColumnIndexOrThrow("warmWhite");
            int columnIndexOrThrow27 = query.getColumnIndexOrThrow("targetPower");
            int columnIndexOrThrow28 = query.getColumnIndexOrThrow("targetLevel");
            int columnIndexOrThrow29 = query.getColumnIndexOrThrow("targetWarmWhite");
            int columnIndexOrThrow30 = query.getColumnIndexOrThrow("retryCount");
            int columnIndexOrThrow31 = query.getColumnIndexOrThrow("lastResponseTime");
            int columnIndexOrThrow32 = query.getColumnIndexOrThrow("lastGwResponseTime");
            int columnIndexOrThrow33 = query.getColumnIndexOrThrow("lastSyncDate");
            int columnIndexOrThrow34 = query.getColumnIndexOrThrow("ledType");
            int columnIndexOrThrow35 = query.getColumnIndexOrThrow("timerToUpdate");
            int columnIndexOrThrow36 = query.getColumnIndexOrThrow("isLive");
            int columnIndexOrThrow37 = query.getColumnIndexOrThrow("minLevel");
            int columnIndexOrThrow38 = query.getColumnIndexOrThrow("maxLevel");
            int columnIndexOrThrow39 = query.getColumnIndexOrThrow("startUpLevel");
            int columnIndexOrThrow40 = query.getColumnIndexOrThrow("status");
            int columnIndexOrThrow41 = query.getColumnIndexOrThrow("qrCode");
            int columnIndexOrThrow42 = query.getColumnIndexOrThrow("powerOnButtonIndex");
            int columnIndexOrThrow43 = query.getColumnIndexOrThrow("smartPushButtonOption");
            int columnIndexOrThrow44 = query.getColumnIndexOrThrow("lastMotionDetected");
            // Presized to the row count; a query with no rows gives an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                Device device = new Device();
                // Declared per row, so a lastSyncDate from an earlier row cannot carry over; it
                // stays null when that column is NULL.
                Long l = null;
                // isNull is checked first because getLong returns a primitive and cannot report
                // NULL; a NULL timestamp therefore reaches fromTimestamp as null, not as 0.
                device.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                device.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                device.serverUpdatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3)));
                device.serverId = query.getLong(columnIndexOrThrow4);
                // Booleans are stored as integers: 1 or 2 both read as true, and only 0 reads as
                // false.
                device.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                // syncState here, and power, targetPower and ledType below, are stored as ints and
                // converted through DbValueConverters.
                device.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                device.broadcastName = query.getString(columnIndexOrThrow7);
                device.meshId = query.getInt(columnIndexOrThrow8);
                device.uuid = query.getString(columnIndexOrThrow9);
                device.deviceUuid = query.getString(columnIndexOrThrow10);
                device.name = query.getString(columnIndexOrThrow11);
                device.hash = query.getInt(columnIndexOrThrow12);
                // resetKey is copied as the raw stored bytes, with no conversion.
                device.resetKey = query.getBlob(columnIndexOrThrow13);
                // Enum columns are decoded from their stored int by each enum's own fromInt.
                device.deviceType = Device.DeviceType.fromInt(query.getInt(columnIndexOrThrow14));
                device.firmwareVersion = query.getString(columnIndexOrThrow15);
                device.countdownTime = query.getInt(columnIndexOrThrow16);
                device.countdownEnabled = query.getInt(columnIndexOrThrow17) != 0;
                device.relayMode = Device.RelayMode.fromInt(query.getInt(columnIndexOrThrow18));
                device.targetCountdownEnabled = query.getInt(columnIndexOrThrow19) != 0;
                device.cctApplication = query.getInt(columnIndexOrThrow20);
                // circadianEnabled is read but not stored on the entity
                query.getInt(columnIndexOrThrow21);
                device.targetCircadianEnabled = query.getInt(columnIndexOrThrow22) != 0;
                device.sectorId = query.getLong(columnIndexOrThrow23);
                device.power = DbValueConverters.toPowerState(query.getInt(columnIndexOrThrow24));
                // Level and the three target values are set through Device's setters instead of
                // direct field writes; each target setter gets false as its second argument.
                device.setLevel(query.getInt(columnIndexOrThrow25));
                device.warmWhite = query.getInt(columnIndexOrThrow26);
                device.setTargetPowerState(DbValueConverters.toPowerState(query.getInt(columnIndexOrThrow27)), false);
                device.setTargetLevel(query.getInt(columnIndexOrThrow28), false);
                device.setTargetWarmWhite(query.getInt(columnIndexOrThrow29), false);
                device.retryCount = query.getInt(columnIndexOrThrow30);
                device.lastResponseTime = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow31) ? null : Long.valueOf(query.getLong(columnIndexOrThrow31)));
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow32) ? null : Long.valueOf(query.getLong(columnIndexOrThrow32)));
                // Same NULL handling as the other timestamps, written out with the per-row l.
                if (!query.isNull(columnIndexOrThrow33)) {
                    l = Long.valueOf(query.getLong(columnIndexOrThrow33));
                }
                device.lastSyncDate = DbValueConverters.fromTimestamp(l);
                device.ledType = DbValueConverters.toLedType(query.getInt(columnIndexOrThrow34));
                device.timerToUpdate = query.getInt(columnIndexOrThrow35);
                device.isLive = query.getInt(columnIndexOrThrow36) != 0;
                // minLevel and startUpLevel are read as floats, while maxLevel is read as an int.
                device.minLevel = query.getFloat(columnIndexOrThrow37);
                device.maxLevel = query.getInt(columnIndexOrThrow38);
                device.startUpLevel = query.getFloat(columnIndexOrThrow39);
                device.status = Device.DeviceStatus.fromInt(query.getInt(columnIndexOrThrow40));
                device.qrCode = query.getString(columnIndexOrThrow41);
                device.powerOnButtonIndex = query.getInt(columnIndexOrThrow42);
                device.smartPushButtonOption = query.getInt(columnIndexOrThrow43);
                // lastMotionDetected is read as text and parsed by DateConverter, while the other
                // dates come from numeric columns.
                device.lastMotionDetected = DateConverter.parseDate(query.getString(columnIndexOrThrow44));
                arrayList.add(device);
            }
            // The list becomes the LiveData's new value; the finally block still closes the cursor
            // after this return.
            return arrayList;
        } finally {
            query.close();
        }
    }
}
