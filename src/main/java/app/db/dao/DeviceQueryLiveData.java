/*
 * Runs one Room query on the executor behind ComputableLiveData and maps each cursor row into a
 * Device, returning the list as the computed value. On the first compute() it registers an
 * invalidation observer for the Device and GroupDevice tables with the database's tracker, so that
 * later computes can follow changes to those tables. The same bound query object is re-run on
 * every compute and is released only in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Device;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

/**
 * Rebuilds the whole Device list from roomSql each time compute() runs, so every result reflects the
 * rows present at that moment.
 */
public class DeviceQueryLiveData extends ComputableLiveData {
    /**
     * Stays null until the first compute(), which creates and registers it; after that the null
     * check skips registration.
     */
    public InvalidationTracker.Observer deviceObserver;
    /**
     * Its database field supplies both the invalidation tracker and the query runner used in
     * compute().
     */
    public final GroupDeviceDaoImpl database;
    /**
     * The prepared query reused by every compute(); it is released in finalize(), so it must stay
     * unreleased while this object can still compute.
     */
    public final RoomSQLiteQuery roomSql;

    /**
     * Only stores the collaborators: no query runs and no observer is registered until compute()
     * is first called.
     */
    public DeviceQueryLiveData(GroupDeviceDaoImpl database2, Executor executor, RoomSQLiteQuery sql) {
        super(executor);
        this.database = database2;
        this.roomSql = sql;
    }

    @Override
    public Object compute() {
        // Without this check each recompute would create and add another observer to the tracker.
        if (this.deviceObserver == null) {
            this.deviceObserver = new TableInvalidationObserver3(this, "Device", "GroupDevice");
            this.database.database.getInvalidationTracker().addObserver(this.deviceObserver);
        }
        // The query runs synchronously on the thread that calls compute(); the cursor is closed in
        // the finally block, so it is released even if a column lookup throws.
        Cursor _cursor = this.database.database.query(this.roomSql);
        try {
            // Column indices are resolved once per query, not once per row. getColumnIndexOrThrow
            // throws IllegalArgumentException when a column is absent, so the SQL must select
            // every column named below.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
            int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
            int _cursorIndexOfResetKey = _cursor.getColumnIndexOrThrow("resetKey");
            int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
            int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
            int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
            int _cursorIndexOfCountdownEnabled = _cursor.getColumnIndexOrThrow("countdownEnabled");
            int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
            int _cursorIndexOfTargetCountdownEnabled = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
            int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
            int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
            int _cursorIndexOfTargetLevel = _cursor.getColumnIndexOrThrow("targetLevel");
            int _cursorIndexOfTargetWarmWhite = _cursor.getColumnIndexOrThrow("targetWarmWhite");
            int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
            int _cursorIndexOfLastResponseTime = _cursor.getColumnIndexOrThrow("lastResponseTime");
            int _cursorIndexOfLastGwResponseTime = _cursor.getColumnIndexOrThrow("lastGwResponseTime");
            int _cursorIndexOfLastSyncDate = _cursor.getColumnIndexOrThrow("lastSyncDate");
            int _cursorIndexOfLedType = _cursor.getColumnIndexOrThrow("ledType");
            int _cursorIndexOfTimerToUpdate = _cursor.getColumnIndexOrThrow("timerToUpdate");
            int _cursorIndexOfIsLive = _cursor.getColumnIndexOrThrow("isLive");
            int _cursorIndexOfMinLevel = _cursor.getColumnIndexOrThrow("minLevel");
            int _cursorIndexOfMaxLevel = _cursor.getColumnIndexOrThrow("maxLevel");
            int _cursorIndexOfStartUpLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
            int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
            int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
            int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
            int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
            // Presized to the row count; a query with no rows gives an empty list, never null.
            List<Device> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Device _item = new Device();
                // Declared inside the loop and used only for lastSyncDate, so it starts as null
                // for each row and no value carries over from the previous row.
                Long _tmp = null;
                Long _tmpCreatedAt;
                // getLong cannot return null, so the isNull check is what lets a missing timestamp
                // reach fromTimestamp as null instead of as a number.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
                _item.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfServerUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt)));
                // The table's id column is stored in serverId.
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                // Booleans are stored as integers and any nonzero value reads as true, e.g. 1 or 2
                // gives true and 0 gives false.
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
                _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.hash = _cursor.getInt(_cursorIndexOfHash);
                _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
                // Integer codes pass through fromInt or the converter methods to become typed
                // values.
                _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
                _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
                _item.countdownEnabled = _cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
                _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
                _item.targetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
                _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
                _cursor.getInt(_cursorIndexOfCircadianEnabled);
                _item.targetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled) != 0;
                // Read with getLong, so sectorId is a primitive and cannot hold null.
                _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                // The level is set through setLevel, while warmWhite on the next line is assigned
                // directly.
                _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                // The target values go through setters with a false second argument, unlike the
                // current values above, which are assigned directly.
                _item.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower)), false);
                _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
                _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _item.lastResponseTime = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfLastResponseTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLastResponseTime)));
                _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfLastGwResponseTime) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLastGwResponseTime)));
                // When lastSyncDate is NULL, _tmp stays null and fromTimestamp receives null.
                if (!_cursor.isNull(_cursorIndexOfLastSyncDate)) {
                    _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfLastSyncDate));
                }
                _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp);
                _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
                _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
                _item.isLive = _cursor.getInt(_cursorIndexOfIsLive) != 0;
                // minLevel and startUpLevel are read as floats.
                _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
                _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
                _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
                _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
                _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
                _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
                _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
                // This is the only date stored as text. It is parsed by DateConverter.parseDate,
                // while the other timestamps are stored as longs and go through fromTimestamp.
                _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
                _result.add(_item);
            }
            // The returned list becomes the LiveData value.
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the query to Room's shared pool when the object is finalized. Because garbage
        // collection timing is not fixed, the query stays held until then.
        this.roomSql.release();
    }
}
