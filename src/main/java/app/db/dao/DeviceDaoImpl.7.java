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

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.List;

// Device queries: the devices of a sector, the live device count of a sector,
// and a single device looked up by its id.
@SuppressWarnings("unchecked")
public final class DeviceDaoImpl implements DeviceDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Device> __insertionAdapterOfDevice;

  public final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice;

  public final EntityDeletionOrUpdateAdapter<Device> __updateAdapterOfDevice_1;

  public final SharedSQLiteStatement __preparedStmtOfClear;

  @Override
  public LiveData<List<Device>> observeDevicesBySector(final long sectorId) {
    // Rows marked deleted and device types 6, 19 and 11 never reach the list. lower(name) gives a
    // case-insensitive order; SQLite's lower() folds ASCII letters only.
    final String _sql = "SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType not in (6, 19, 11) order by lower(name)";
    // The statement is not released after the query, because later recomputes run it again. It is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sectorId);
    // Each call builds a new LiveData. compute() runs on the database's query executor and runs
    // again after every invalidation, so the one bound statement is reused for every recompute.
    return new ComputableLiveData<List<Device>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Device> compute() {
        // The observer is registered only on the first compute. Later recomputes reuse it, so one
        // LiveData never adds a second observer for the "Device" table.
        if (_observer == null) {
          _observer = new TableInvalidationObserver5(this, "Device");
          __db.getInvalidationTracker().addObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are looked up by name once per cursor, not per row. getColumnIndexOrThrow
          // throws if a column has been renamed or dropped from the table, and the finally block
          // still closes the cursor.
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
          final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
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
          // The list is sized from the row count up front. A sector with no matching rows yields
          // an empty list, never null.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmp;
            // Nullable timestamps are checked with isNull first, because getLong on a NULL column
            // yields 0 and would turn a missing date into time zero.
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
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
            // Booleans are stored as integers, and any non-zero value reads as true.
            _item.markDeleted = _tmp_3 != 0;
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
            _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.hash = _cursor.getInt(_cursorIndexOfHash);
            _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
            _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
            _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
            _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled);
            _item.countdownEnabled = _tmp_4 != 0;
            _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
            _item.targetCountdownEnabled = _tmp_5 != 0;
            _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
            _item.targetCircadianEnabled = _tmp_7 != 0;
            _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
            _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
            // level goes through its setter instead of a field write, so any rule in setLevel also
            // applies to loaded rows.
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
            final boolean _tmp_8;
            _tmp_8 = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower));
            // The target values are loaded through setters with a false flag, unlike the plain
            // fields around them. They are set after power and level have been assigned.
            _item.setTargetPowerState(_tmp_8, false);
            _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
            _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmp_9;
            if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getLong(_cursorIndexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_9);
            final Long _tmp_10;
            if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_10);
            final Long _tmp_11;
            if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getLong(_cursorIndexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_11);
            _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
            _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfIsLive);
            _item.isLive = _tmp_12 != 0;
            // minLevel and startUpLevel are read as floats, while maxLevel is read as an int.
            _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
            _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
            _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
            _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
            _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
            // lastMotionDetected is stored as text and parsed by DateConverter. The other
            // timestamps here are stored as longs.
            _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query statement is held for the life of this LiveData and returned only once the
      // object is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<Integer> observeLiveDeviceCount(final long sectorId) {
    // The excluded types differ from observeDevicesBySector: type 6 is left out of that list but
    // counted here. The count also keeps only rows with isLive = 1, so it need not match that
    // list's size.
    final String _sql = "SELECT COUNT(*) From Device where sectorId = ? and markDeleted = 0 and deviceType not in (19, 11) and isLive = 1 order by lower(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sectorId);
    return new ComputableLiveData<Integer>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected Integer compute() {
        if (_observer == null) {
          // Any write to the Device table re-runs the count, not only writes to this sector's
          // rows.
          _observer = new TableObserver2(this, "Device");
          __db.getInvalidationTracker().addObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) without GROUP BY always returns exactly one row. The empty-cursor and null
          // branches keep the result nullable but are not reached by this query.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same rule as in observeDevicesBySector: the statement outlives every single compute and is
      // released only on finalize.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public Device getDeviceById2(final long id) {
    // This is a one-shot query with no observer. It runs on the calling thread and is not re-run
    // when the table changes.
    final String _sql = "SELECT * From Device where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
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
      final int _cursorIndexOfTargetPower = _cursor.getColumnIndexOrThrow("targetPower");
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
      final Device _result;
      // Only the first row is read. If no row has this id, the method returns null rather than
      // throwing, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        _result.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
        _result.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.hash = _cursor.getInt(_cursorIndexOfHash);
        _result.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
        _result.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
        _result.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled);
        _result.countdownEnabled = _tmp_4 != 0;
        _result.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
        _result.targetCountdownEnabled = _tmp_5 != 0;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
        _result.targetCircadianEnabled = _tmp_7 != 0;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        final boolean _tmp_8;
        _tmp_8 = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower));
        _result.setTargetPowerState(_tmp_8, false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_9);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_10);
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_11);
        _result.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfIsLive);
        _result.isLive = _tmp_12 != 0;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
        _result.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        _result.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
