package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.db.convert.DateConverter;
import app.db.entity.Device;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;
import app.automation.dto.DeviceDto;

import java.util.ArrayList;
import java.util.List;

/*
 * Room DAO implementation for devices: reads rows in a given sync state,
 * single devices by id, and writes devices through the entity adapters.
 */
public final class DeviceDaoImpl implements DeviceDao {
  /**
   * Room database used both for the queries and for the explicit transactions around writes.
   */
  public final RoomDatabase database;

  /**
   * Writes Device rows. insert wraps it in its own transaction and returns the new row id.
   */
  public final EntityInsertionAdapter<Device> insertionAdapter;

  /**
   * Applied to a single Device inside delete2's transaction.
   */
  public final EntityDeletionOrUpdateAdapter<Device> updateAdapter2;

  /**
   * Returns DTOs that carry the owning sector's uuid. Soft-deleted rows are included; their
   * markDeleted flag is copied into each item.
   */
  @Override
  public List<DeviceDto> getRange(final SyncableEntity.SyncState state) {
    // The inner join drops any device whose sectorId has no matching Sector row, so such devices
    // never appear here whatever their sync state. The alias sectorUuid keeps Sector.uuid from
    // clashing with the Device uuid column, and it must match the name looked up below.
    final String _sql = "SELECT Device.*, Sector.uuid as sectorUuid FROM Device inner join Sector on Sector.id = Device.sectorId where Device.syncState = ?";
    // The argument count passed to acquire must equal the number of ? placeholders in the SQL. The
    // statement comes from a shared pool and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite bind indexes start at 1, not 0.
    _statement.bindLong(_argIndex, DbValueConverters.fromSyncState(state));
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are resolved by name once, before the row loop. A renamed or missing
      // column makes getColumnIndexOrThrow throw IllegalArgumentException on the first call, even
      // when the query matches no rows.
      final int _cursorIndexOfAtime = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUtime = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfStime = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNonceOrHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetkey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnable = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnable = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnable = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnable = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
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
      final int _cursorIndexOfSectorUuid = _cursor.getColumnIndexOrThrow("sectorUuid");
      // The list is presized to the row count. When no rows match, an empty list is returned,
      // never null.
      final List<DeviceDto> _result = new ArrayList<DeviceDto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeviceDto _item;
        _item = new DeviceDto();
        final Long _tmp_1;
        // Nullable timestamps are checked with isNull first because getLong returns 0 for SQL
        // NULL. Without the check, a missing time could not be told apart from a stored 0.
        if (_cursor.isNull(_cursorIndexOfAtime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfAtime);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUtime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUtime);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfStime)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfStime);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_3);
        // Read as a primitive, so a NULL here would become 0 rather than failing.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        // Booleans are stored as integers, and any nonzero value reads as true.
        _item.markDeleted = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSyncState);
        // The stored integer is converted back to a sync state, matching the conversion used when
        // binding the query argument.
        _item.syncState = DbValueConverters.toSyncState(_tmp_5);
        _item.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _item.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.hash = _cursor.getInt(_cursorIndexOfNonceOrHash);
        // May be null when the column holds NULL; getBlob passes that through unchanged.
        _item.resetKey = _cursor.getBlob(_cursorIndexOfResetkey);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDeviceType);
        _item.deviceType = Device.DeviceType.fromInt(_tmp_6);
        _item.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _item.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfCountdownEnable);
        _item.countdownEnabled = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfRelayMode);
        _item.relayMode = Device.RelayMode.fromInt(_tmp_8);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfTargetCountdownEnable);
        _item.targetCountdownEnabled = _tmp_9 != 0;
        _item.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfCircadianEnable);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfTargetCircadianEnable);
        _item.targetCircadianEnabled = _tmp_11 != 0;
        _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfPower);
        _item.power = DbValueConverters.toPowerState(_tmp_12);
        // Level and the target values are restored through setters rather than direct field
        // writes, so whatever those setters do also runs for every loaded row.
        _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfTargetPower);
        _item.setTargetPower(DbValueConverters.toPowerState(_tmp_13), false);
        _item.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _item.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_14);
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_15);
        final Long _tmp_16;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_16);
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfLedType);
        _item.ledType = DbValueConverters.toLedType(_tmp_17);
        _item.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfIsLive);
        _item.isLive = _tmp_18 != 0;
        _item.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _item.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _item.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
        final int _tmp_19;
        _tmp_19 = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = Device.DeviceStatus.fromInt(_tmp_19);
        _item.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _item.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _item.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final String _tmp_20;
        _tmp_20 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        // Unlike the other timestamps, lastMotionDetected is stored as text and parsed here, so
        // its column holds a string rather than a number.
        _item.lastMotionDetected = DateConverter.parseDate(_tmp_20);
        _item.sectorUuid = _cursor.getString(_cursorIndexOfSectorUuid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when mapping throws, including from a
      // failed column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete2(final TimestampedEntity obj) {
    // The cast runs before the transaction opens, so passing a non-Device object throws
    // ClassCastException without leaving a transaction open.
    final Device device = (Device) obj;
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    database.beginTransaction();
    try {
      updateAdapter2.handle(device);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insert(final TimestampedEntity obj) {
    // The cast is done before beginTransaction, so passing the wrong entity type throws
    // ClassCastException and opens no transaction.
    final Device device = (Device) obj;
    database.beginTransaction();
    try {
      // The row id is captured inside the transaction. The finally block commits through
      // endTransaction before the value reaches the caller, so the caller only sees ids of
      // committed rows. If the insert throws, nothing is committed.
      final long _result = insertionAdapter.insertAndReturnId(device);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Loads one device by id, excluding soft-deleted rows. Returns null when no such row exists. No
   * Sector join is done here, so no sector uuid is filled in.
   */
  public Device getDeviceById(final long deviceId) {
    // Rows with markDeleted set are filtered out, so a soft-deleted device reads as absent and the
    // method returns null. getRange applies no such filter and copies markDeleted into each item
    // instead.
    final String _sql = "SELECT * From Device where id = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deviceId);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfAtime = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUtime = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfStime = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = _cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = _cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = _cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfNonceOrHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetkey = _cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = _cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = _cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = _cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnable = _cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = _cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnable = _cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnable = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnable = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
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
      // Only the first row is mapped; any further rows are ignored. An empty cursor yields null
      // instead of an exception.
      if (_cursor.moveToFirst()) {
        // The mapping below mirrors the one in getRange column for column. A change to one should
        // be made to the other, or the two readers will disagree about the same row.
        _result = new Device();
        final Long _tmp;
        // Same NULL check as in getRange: getLong alone would turn a missing time into 0.
        if (_cursor.isNull(_cursorIndexOfAtime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfAtime);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfUtime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfUtime);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfStime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfStime);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _result.markDeleted = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
        // The sync state is stored as an integer and converted back on read.
        _result.syncState = DbValueConverters.toSyncState(_tmp_4);
        _result.broadcastName = _cursor.getString(_cursorIndexOfBroadcastName);
        _result.meshId = _cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = _cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = _cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.hash = _cursor.getInt(_cursorIndexOfNonceOrHash);
        // May be null when the column holds NULL.
        _result.resetKey = _cursor.getBlob(_cursorIndexOfResetkey);
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeviceType);
        _result.deviceType = Device.DeviceType.fromInt(_tmp_5);
        _result.firmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = _cursor.getInt(_cursorIndexOfCountdownTime);
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfCountdownEnable);
        _result.countdownEnabled = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfRelayMode);
        _result.relayMode = Device.RelayMode.fromInt(_tmp_7);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfTargetCountdownEnable);
        _result.targetCountdownEnabled = _tmp_8 != 0;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfCircadianEnable);
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfTargetCircadianEnable);
        _result.targetCircadianEnabled = _tmp_10 != 0;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        final int _tmp_11;
        _tmp_11 = _cursor.getInt(_cursorIndexOfPower);
        _result.power = DbValueConverters.toPowerState(_tmp_11);
        // Set through the setter, as in getRange, so any logic in the setter also runs on load.
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfTargetPower);
        _result.setTargetPower(DbValueConverters.toPowerState(_tmp_12), false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_13);
        final Long _tmp_14;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_14 = null;
        } else {
          _tmp_14 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_14);
        final Long _tmp_15;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_15);
        final int _tmp_16;
        _tmp_16 = _cursor.getInt(_cursorIndexOfLedType);
        _result.ledType = DbValueConverters.toLedType(_tmp_16);
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final int _tmp_17;
        _tmp_17 = _cursor.getInt(_cursorIndexOfIsLive);
        _result.isLive = _tmp_17 != 0;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartUpLevel);
        final int _tmp_18;
        _tmp_18 = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = Device.DeviceStatus.fromInt(_tmp_18);
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final String _tmp_19;
        _tmp_19 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        // Stored as text and parsed, unlike the numeric timestamps above.
        _result.lastMotionDetected = DateConverter.parseDate(_tmp_19);
      } else {
        // Reached both when the id does not exist and when the row is soft-deleted. Callers cannot
        // tell the two cases apart.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
