/*
 * Maps every row of one Room query onto a Device object, for a ComputableLiveData whose compute()
 * runs on the executor handed to the constructor. The first compute() registers a
 * ReloadInvalidationObserver with the invalidation tracker of the database held by the
 * GroupDeviceDaoImpl. Every call then opens a cursor, resolves each column index by name once, and
 * copies each row into a new Device, using DbValueConverters, enum fromInt methods and
 * DateConverter for columns that are not plain primitives. The cursor is closed on every exit, and
 * the shared query is released only from finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Rebuilds the full Device list from one query each time compute() runs. The observer it registers names
 * both Device and GroupDevice, not only the table the rows come from.
 */
public class DeviceLiveData4 extends ComputableLiveData{

    /**
     * DAO whose database field supplies both the invalidation tracker and the query execution used
     * in compute().
     */
    public final GroupDeviceDaoImpl database;
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute() call. The null check there keeps later calls from registering a
     * second observer on this instance.
     */
    public InvalidationTracker.Observer observer;

    /**
     * The executor goes to the superclass. The query is kept for reuse on every compute() call and is
     * only released in finalize.
     */
    public DeviceLiveData4(GroupDeviceDaoImpl database, Executor queryExecutor, RoomSQLiteQuery query){
        super(queryExecutor);
        this.database = database;
        this.query = query;
    }

    // Registers the table observer on first use, then maps every row of the query to a Device.
    @Override
    public Object compute() {
        if(observer == null){
            observer = new ReloadInvalidationObserver(this, "Device", "GroupDevice");
            // Uses the same database the query below runs against, so the observer is attached to
            // that database's tables.
            database.database.getInvalidationTracker().addObserver(observer);
        }
        // Runs synchronously on the calling thread, which is the executor thread when
        // ComputableLiveData drives compute().
        Cursor _cursor = database.database.query(query);

        // Everything after the cursor opens sits in this try, so the finally closes it even when a
        // column lookup or a converter throws.
        try {

            // Each index is resolved once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result has no column of that name, so the query must
            // select every column listed here.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // The column named id fills the serverId field.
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
            final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
            final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
            final int _cursorIndexOfTargetCircadianEnabled = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
            final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
            // Column targetPower feeds the target power state through its setter further down.
            final int _cursorIndexOfTargetPowerState = _cursor.getColumnIndexOrThrow("targetPower");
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
            // Presized to the row count; a query with no rows returns an empty list, never null.
            final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Device _item;
                _item = new Device();
                final Long _tmp;
                // The isNull check keeps a NULL timestamp as a null Long; Cursor.getLong would
                // read NULL as 0, which the converter would then receive as a real value.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmpMarkDeleted;
                // Booleans are stored as integers: any non-zero value, such as 1, gives true, and
                // 0, or NULL read as 0, gives false.
                _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmpMarkDeleted;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                // String columns pass straight through; getString returns null for a NULL column.
                _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
                _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.hash = _cursor.getInt(_cursorIndexOfHash);
                // resetKey is copied as raw bytes with no conversion.
                _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
                // Enum columns are stored as ints and mapped back through each enum's own fromInt.
                _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
                _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
                final boolean _tmpCountdownEnabled;
                _tmpCountdownEnabled = _cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
                _item.countdownEnabled = _tmpCountdownEnabled;
                _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
                final boolean _tmpTargetCountdownEnabled;
                _tmpTargetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
                _item.targetCountdownEnabled = _tmpTargetCountdownEnabled;
                _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
                _cursor.getInt(_cursorIndexOfCircadianEnabled);
                final boolean _tmpTargetCircadianEnabled;
                _tmpTargetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled) != 0;
                _item.targetCircadianEnabled = _tmpTargetCircadianEnabled;
                _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                // Current power uses the same DbValueConverters.toPowerState mapping as the target
                // power state below.
                _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
                // Level goes through setLevel rather than a direct field write, so whatever that
                // setter does runs for every loaded row.
                _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
                _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
                // The three target values go through setters that take false as a second argument,
                // unlike the plain field writes around them.
                _item.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPowerState)), false);
                _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
                _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                final Long _tmp_3;
                // Same null-preserving pattern as the creation timestamps, applied to the response
                // and sync times.
                if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getLong(_cursorIndexOfLastResponseTime);
                }
                _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_3);
                final Long _tmp_4;
                if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
                }
                _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_4);
                final Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfLastSyncDate);
                }
                _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_5);
                // LED type is mapped through DbValueConverters rather than an enum fromInt.
                _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
                _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
                final boolean _tmpIsLive;
                _tmpIsLive = _cursor.getInt(_cursorIndexOfIsLive) != 0;
                _item.isLive = _tmpIsLive;
                // minLevel and startUpLevel are read with getFloat.
                _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
                _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
                _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
                _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
                _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
                _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
                _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
                // Unlike the other time columns, which are stored as longs, this one is stored as
                // a string and parsed by DateConverter.parseDate.
                _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
                _result.add(_item);
            }
            // The list is returned from inside the try, so the finally still closes the cursor
            // once the return value is ready.
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * Runs only when the garbage collector finalizes this object, so the query stays usable for
     * every compute() until then; RoomSQLiteQuery.release returns it to Room's shared pool.
     */
    @Override
    public void finalize() {
        query.release();
    }
}
