package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;

/**
 * Both queries map a row with the same column-by-column code, so a column added to or renamed in
 * Device must be changed in both mappings.
 */
public final class DeviceDaoImpl implements DeviceDao4 {
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter deletionAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  public final SharedSQLiteStatement sharedStatement;

  /**
   * Returns a live list of the Device rows whose id is in ids. There is no ORDER BY, so rows are
   * not returned in the order of ids. An id listed twice still yields its row once, and ids with
   * no row are simply absent.
   */
  public LiveData<List<Device>> getDevicesByIds(long[] ids) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" From Device where id in (");
    final int _inputSize = ids.length;
    // StringUtil.a receives _inputSize, the same count passed as _argCount and walked by the binding
    // loop below; these three must stay equal.
    StringUtil.a(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.x(_sql, _argCount);
    // Bind positions are 1-based: ids[0] goes to position 1 and ids[n-1] to position n. For ids =
    // {7, 9}, position 1 gets 7 and position 2 gets 9. An empty array binds nothing and passes an
    // argument count of 0, and a null array throws at ids.length.
    int _argIndex = 1;
    for (long _item : ids) {
      _statement.C(_argIndex, _item);
      _argIndex++;
    }
    return new ComputableLiveData(database.b) {
      private InvalidationTracker.Observer _observer;


      @Override
      public List<Device> compute() {
        // Re-run the query whenever the Device table changes
        if (_observer == null) {
          // Created only on the first run of a(). Later runs see it non-null and skip this block,
          // so each returned object holds one observer however often the query re-runs.
          _observer = new DevicesByIdsObserver(this, "Device");
          database.d.a(_observer);
        }
        final Cursor _cursor = database.g(_statement);
        try {
          // Column indices are looked up by name once per run, so the column order produced by
          // SELECT * does not matter. A column missing from the table makes getColumnIndexOrThrow
          // throw IllegalArgumentException before any row is read, and the finally block still
          // closes the cursor.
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
          // Sized to the row count up front. When no row matches, an empty list is returned, never
          // null.
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmpCreatedAt;
            // Nullable timestamps are checked with isNull first, so a NULL column reaches D1 as
            // null rather than as a number. updatedAt, serverUpdatedAt, lastResponseTime,
            // lastGwResponseTime and lastSyncDate follow the same pattern.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
            final Long _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
            final Long _tmpServerUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
            }
            _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
            // id is read as a primitive long with no null check.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmpMarkDeleted;
            _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted);
            // Booleans are stored as integers, and any nonzero value reads as true, not only 1.
            // countdownEnabled, targetCountdownEnabled, targetCircadianEnabled and isLive follow
            // the same rule.
            _item.markDeleted = _tmpMarkDeleted != 0;
            // syncState, power, targetPower and ledType are also stored as integers and rebuilt
            // through the L1, M1 and O1 conversions, so their stored values depend on those
            // conversions.
            _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
            _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
            _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
            _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.hash = _cursor.getInt(_cursorIndexOfHash);
            _item.resetKey = _cursor.getBlob(_cursorIndexOfResetKey);
            // deviceType, relayMode and status are stored as integers and rebuilt through each
            // enum's fromInt.
            _item.deviceType = Device.DeviceType.fromInt(_cursor.getInt(_cursorIndexOfDeviceType));
            _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
            _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
            final int _tmpCountdownEnabled;
            _tmpCountdownEnabled = _cursor.getInt(_cursorIndexOfCountdownEnabled);
            _item.countdownEnabled = _tmpCountdownEnabled != 0;
            _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
            final int _tmpTargetCountdownEnabled;
            _tmpTargetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
            _item.targetCountdownEnabled = _tmpTargetCountdownEnabled != 0;
            _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
            // circadianEnabled is read but not stored on the entity
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
            final int _tmpTargetCircadianEnabled;
            _tmpTargetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
            _item.targetCircadianEnabled = _tmpTargetCircadianEnabled != 0;
            _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
            _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
            // level is applied through setLevel, while power and warmWhite are written directly to
            // their fields.
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
            // The three target values go through setters that all receive false as their second
            // argument, unlike the plain field writes around them.
            _item.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower)), false);
            _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
            _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
              _tmpLastResponseTime = null;
            } else {
              _tmpLastResponseTime = _cursor.getLong(_cursorIndexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
            final Long _tmpLastGwResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
              _tmpLastGwResponseTime = null;
            } else {
              _tmpLastGwResponseTime = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
            final Long _tmpLastSyncDate;
            if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
              _tmpLastSyncDate = null;
            } else {
              _tmpLastSyncDate = _cursor.getLong(_cursorIndexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
            _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
            _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
            final int _tmpIsLive;
            _tmpIsLive = _cursor.getInt(_cursorIndexOfIsLive);
            _item.isLive = _tmpIsLive != 0;
            // minLevel and startUpLevel are read as floats and maxLevel as an int, so the entity
            // fields must accept those types.
            _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
            _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
            _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
            _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
            _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
            // lastMotionDetected is stored as text and parsed by DateConverter.parseDate, unlike
            // the other timestamps, which are stored as integers and pass through D1; changing its
            // column type means changing the read in both queries.
            _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));

            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement is bound once, outside a(), and reused every time the query re-runs, so it
        // is released only when this object is finalized, never when a cursor closes.
        _statement.release();
      }
    }.b;
  }

  /**
   * Returns a live list of the sector's rows with markDeleted = 0 and status = 1. lower(name)
   * makes the ordering case-insensitive for ASCII letters only, and rows with a NULL name sort
   * first.
   */
  public LiveData<List<Device>> getActiveDevicesBySector(long sectorId) {
    final String _sql = "SELECT * FROM Device where sectorId = ? and markDeleted = 0 and status = 1 order by lower(name)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.x(_sql, 1);
    int _argIndex = 1;
    // The single ? is bound at position 1 to sectorId, matching the argument count of 1 passed to
    // x above.
    _statement.C(_argIndex, sectorId);
    return new ComputableLiveData(database.b) {
      private InvalidationTracker.Observer _observer;


      @Override
      public List<Device> compute() {
        // Re-run the query whenever the Device table changes
        if (_observer == null) {
          // Created only on the first run of a(). Later runs see it non-null and skip this block,
          // so each returned object holds one observer however often the query re-runs.
          _observer = new ActiveDevicesBySectorObserver(this, "Device");
          database.d.a(_observer);
        }
        final Cursor _cursor = database.g(_statement);
        try {
          // Same name-based lookup as in getDevicesByIds. A missing column throws here, before any
          // row is read, and the cursor is still closed in the finally block.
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
          final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmpCreatedAt;
            // Nullable timestamps are checked with isNull first, so a NULL column reaches D1 as
            // null rather than as a number.
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
            final Long _tmpUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
            final Long _tmpServerUpdatedAt;
            if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
            }
            _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            final int _tmpMarkDeleted;
            _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted);
            // Booleans are stored as integers, and any nonzero value reads as true, not only 1.
            _item.markDeleted = _tmpMarkDeleted != 0;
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
            final int _tmpCountdownEnabled;
            _tmpCountdownEnabled = _cursor.getInt(_cursorIndexOfCountdownEnabled);
            _item.countdownEnabled = _tmpCountdownEnabled != 0;
            _item.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
            final int _tmpTargetCountdownEnabled;
            _tmpTargetCountdownEnabled = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled);
            _item.targetCountdownEnabled = _tmpTargetCountdownEnabled != 0;
            _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
            // circadianEnabled is read but not stored on the entity
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
            final int _tmpTargetCircadianEnabled;
            _tmpTargetCircadianEnabled = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled);
            _item.targetCircadianEnabled = _tmpTargetCircadianEnabled != 0;
            _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
            _item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
            // The three target values go through setters that all receive false as their second
            // argument, unlike the plain field writes around them.
            _item.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPower)), false);
            _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
            _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
            _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
            final Long _tmpLastResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
              _tmpLastResponseTime = null;
            } else {
              _tmpLastResponseTime = _cursor.getLong(_cursorIndexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
            final Long _tmpLastGwResponseTime;
            if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
              _tmpLastGwResponseTime = null;
            } else {
              _tmpLastGwResponseTime = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
            final Long _tmpLastSyncDate;
            if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
              _tmpLastSyncDate = null;
            } else {
              _tmpLastSyncDate = _cursor.getLong(_cursorIndexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
            _item.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
            _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
            final int _tmpIsLive;
            _tmpIsLive = _cursor.getInt(_cursorIndexOfIsLive);
            _item.isLive = _tmpIsLive != 0;
            _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
            _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
            _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
            _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
            _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
            _item.lastMotionDetected = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastMotionDetected));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The statement is bound once, outside a(), and reused every time the query re-runs, so it
        // is released only when this object is finalized, never when a cursor closes.
        _statement.release();
      }
    }.b;
  }
}
