/*
 * Feeds a LiveData with the single Device that a stored Room query finds. compute() runs the
 * query, maps the first row column by column into a new Device and returns it, or returns null
 * when there is no row. On its first call, compute() also creates a DeviceObserver for the Device
 * table and adds it to the database's invalidation tracker. The ComputableLiveData base runs
 * compute() on the executor given to the constructor, and each run reuses the same query object.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Runs the given query and maps its first row to a Device. The query is kept for the object's
 * lifetime and reused on every compute() call, so it is released only in finalize, not after each read.
 */
public class DeviceLiveData7 extends ComputableLiveData {
    /**
     * Set once by the first compute() call and kept afterwards; null means no observer has been
     * added to the tracker yet.
     */
    public InvalidationTracker.Observer observer;
    /**
     * The query is run again on every compute(), so its bound arguments stay fixed for the
     * object's lifetime and one instance serves one lookup.
     */
    public final RoomSQLiteQuery query;
    /**
     * The DAO whose database field supplies both the invalidation tracker and the connection that
     * runs the query.
     */
    public final DeviceDaoImpl database;

    /**
     * The executor goes to ComputableLiveData, which calls compute() on it rather than on the
     * thread that reads the LiveData.
     */
    public DeviceLiveData7(DeviceDaoImpl database, Executor executor, RoomSQLiteQuery query) {
        super(executor);
        this.database = database;
        this.query = query;
    }

    /**
     * Reads only the first row, so any extra rows the query returns are ignored.
     */
    @Override
    public Object compute() {
        // The observer is created and registered on the first compute() call only; later calls find it
        // set and skip registration. It watches the "Device" table alone, so changes to other
        // tables do not notify it.
        if (observer == null) {
            observer = new DeviceObserver(this, "Device");
            database.database.getInvalidationTracker().addObserver(observer);
        }

        // The cursor is opened outside the try, so a failure inside query() leaves nothing to
        // close. From here on, the finally block closes the cursor on every path, including when a
        // column lookup below throws.
        final Cursor _cursor = database.database.query(query);
        try {
            // Each index is looked up by column name, and getColumnIndexOrThrow throws
            // IllegalArgumentException when the result lacks that name. The stored query must
            // therefore return every column listed here, for example with a SELECT * on Device.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
            final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
            final int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
            final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
            final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
            final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
            final int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
            final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
            final int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            final int _cursorIndexOfCctApp = _cursor.getColumnIndexOrThrow("cctApplication");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            final int _cursorIndexOfSector = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            final int _cursorIndexOfTargetState = _cursor.getColumnIndexOrThrow("targetPower");
            final int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
            final int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
            final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
            final int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
            final int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
            final int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
            final int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
            final int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
            final int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
            final int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
            final int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
            final int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
            final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");

            final Device device;
            // For an empty result, moveToFirst() returns false, which makes compute() return null
            // rather than a Device with default fields.
            if (_cursor.moveToFirst()) {
                device = new Device();
                final Long _tmp;
                // The isNull check keeps a NULL timestamp apart from a stored 0: NULL reaches
                // fromTimestamp as null, and any number reaches it as a boxed Long. The same
                // pattern repeats for updatedAt, serverUpdatedAt and the three response and sync
                // times further down.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                device.createdAt = DbValueConverters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                device.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                device.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                // The id column is stored in serverId, and unlike the timestamps it is read with
                // no null check.
                device.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmp_3;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // SQLite keeps booleans as integers, so any non-zero value counts as true, not
                // only 1. The markDeleted, countdownEnabled and isLive columns all follow this
                // rule.
                _tmp_3 = _tmp_4 != 0;
                device.markDeleted = _tmp_3;
                // Stored integer codes become typed values through converters: syncState, power
                // and ledType through DbValueConverters, and deviceType, relayMode and status
                // through the fromInt methods on Device's nested types.
                device.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                device.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
                device.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                device.uuid = _cursor.getString(_cursorIndexOfUuid);
                device.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                device.name = _cursor.getString(_cursorIndexOfName);
                device.hash = _cursor.getInt(_cursorIndexOfHash);
                // resetKey is kept as the raw bytes the blob column holds.
                device.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
                device.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
                device.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
                device.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
                final boolean _tmp_5;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfCountdownEnabled);
                _tmp_5 = _tmp_6 != 0;
                device.countdownEnabled = _tmp_5;
                device.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
                final Boolean _tmp_7;
                final Integer _tmpTargetCountdownEnabled;
                // getInt returns a primitive, which is boxed here, so the value is never null. A 0
                // gives false and any other number gives true, the same rule as the plain boolean
                // columns.
                _tmpTargetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
                if (_tmpTargetCountdownEnabled == 0) {
                    _tmp_7 = false;
                } else {
                    _tmp_7 = true;
                }
                device.targetCountdownEnabled = _tmp_7;
                device.cctApplication = _cursor.getInt(_cursorIndexOfCctApp);
                // The circadianEnabled column is read but not stored
                _cursor.getInt(_cursorIndexOfCircadianEnabled);
                final Boolean _tmp_11;
                final Integer _tmpTargetCircadianEnabled;
                _tmpTargetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
                if (_tmpTargetCircadianEnabled == 0) {
                    _tmp_11 = false;
                } else {
                    _tmp_11 = true;
                }
                device.targetCircadianEnabled = _tmp_11;
                // sectorId is read as a long and, like the other plain number columns, with no
                // null check.
                device.sectorId = _cursor.getLong(_cursorIndexOfSector);
                device.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfState));
                // level and the three target values go through Device setters instead of direct
                // field writes, so whatever those setters do also runs during mapping. Each target
                // setter is passed false as its second argument.
                device.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                device.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                device.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetState)), false);
                device.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
                device.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
                device.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                final Long _tmp_10;
                if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getLong(_cursorIndexOfLastResponseTime);
                }
                device.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_10);
                final Long _tmp_11_1;
                if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
                    _tmp_11_1 = null;
                } else {
                    _tmp_11_1 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
                }
                device.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_11_1);
                final Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfLastSyncDate);
                }
                device.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_12);
                device.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
                device.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
                final boolean _tmp_13;
                final int _tmp_14;
                _tmp_14 = _cursor.getInt(_cursorIndexOfIsLive);
                _tmp_13 = _tmp_14 != 0;
                device.isLive = _tmp_13;
                // minLevel and startUpLevel are read as floats, while maxLevel is read as an int.
                device.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
                device.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
                device.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
                device.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
                device.qrCode = _cursor.getString(_cursorIndexOfQrCode);
                device.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
                device.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
                // Unlike the other times, which are stored as numbers, lastMotionDetected is
                // stored as text and goes through DateConverter.parseDate.
                device.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
            } else {
                device = null;
            }
            // A null result is returned like any other value, so the LiveData receives null when
            // the row is absent.
            return device;
        } finally {
            _cursor.close();
        }
    }

    /**
     * The garbage collector calls this, not app code, so the query is released only once this
     * object is no longer reachable.
     */
    @Override
    public void finalize() {
        query.release();
    }
}
