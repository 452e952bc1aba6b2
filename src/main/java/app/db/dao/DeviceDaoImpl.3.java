package app.db.dao;

import android.database.Cursor;
import app.db.convert.DateConverter;
import app.db.entity.Device;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import java.util.Date;

/**
 * Read-only lookups of a single Device row. Each finder maps at most one row and returns null when
 * nothing matches.
 */
public final class DeviceDaoImpl implements DeviceDao4 {
  public final RoomDatabase __db;

  @Override
  public Device findBySectorIdAndBroadcastName(final long sectorId, final String broadcastName) {
    // Rows with markDeleted set are never returned, so a soft-deleted device looks the same as a
    // missing one.
    final String _sql = "SELECT * From Device where sectorId = ? and broadcastName = ? and markDeleted = 0";
    // The 2 equals the number of '?' placeholders in the query above. Keep them in step if the
    // WHERE clause changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.x(_sql, 2);
    // Placeholder indexes are 1-based and follow the order of the '?' marks in the SQL text.
    int _argIndex = 1;
    _statement.C(_argIndex, sectorId);
    _argIndex = 2;
    // In SQL, `broadcastName = NULL` is never true. So if the second placeholder ends up NULL, no
    // row matches and the method returns null.
    if (broadcastName == null) {
      _statement.E(_argIndex);
    } else {
      _statement.F(_argIndex, broadcastName);
    }
    final Cursor _cursor = __db.g(_statement);
    try {
      // Every column index is resolved before any row is read. A column missing from the Device
      // table makes getColumnIndexOrThrow throw IllegalArgumentException, even when no row
      // matches. Renaming a column therefore breaks both finders at once.
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      // The table column "id" fills serverId, not a field named id.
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
      final int _cursorIndexOfTargetCircadianEnabled1 = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
      // The column is "targetPower", while the index name says targetPowerState.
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
      // The column is spelled "startUpLevel" with a capital U, unlike the index variable.
      final int _cursorIndexOfStartupLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // Only the first row is mapped, and any further matches are ignored. The query has no ORDER
      // BY, so SQL does not fix which matching row comes first.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        // The timestamp columns are nullable. The isNull check keeps SQL NULL apart from a stored
        // 0, because getLong would not tell the two apart.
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
        // serverId is read with a plain getLong and has no null check, unlike the timestamps
        // above.
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final boolean _tmp_3;
        // Booleans are stored as integers, and any nonzero value counts as true. For example, 0
        // gives false, while 1 or 2 give true.
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _result.markDeleted = _tmp_3;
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
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
        _result.countdownEnabled = _tmp_4;
        _result.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
        _result.targetCountdownEnabled = _tmp_5;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        _cursor.getInt(_cursorIndexOfCircadianEnabled);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled1) != 0;
        _result.targetCircadianEnabled = _tmp_6;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
        // level goes through setLevel instead of a direct field write, so any logic in that setter
        // runs while the row is being loaded.
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        // The target values are applied through setters that take a second argument, which is
        // false on every load here. Changing their order or that flag changes what runs during a
        // read.
        _result.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPowerState)), false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_7);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_9);
        _result.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsLive) != 0;
        _result.isLive = _tmp_10;
        // minLevel and startUpLevel are read as floats, while maxLevel is read as an int. Each
        // getter matches how its field is declared on Device.
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartupLevel);
        _result.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final Date _tmp_11;
        final String _tmp_12;
        // lastMotionDetected is read as text and parsed by DateConverter.parseDate. The other
        // timestamps are stored as integer longs, so the two storage formats are not
        // interchangeable.
        _tmp_12 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        _tmp_11 = DateConverter.parseDate(_tmp_12);
        _result.zone = _tmp_11;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Device findByMeshIdAndSectorId(final long sectorId, final int meshId) {
    // This shares the soft-delete filter and single-row contract with
    // findBySectorIdAndBroadcastName.
    final String _sql = "SELECT * From Device where meshId = ? and sectorId = ? and markDeleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.x(_sql, 2);
    // meshId is bound to placeholder 1 and sectorId to placeholder 2, following the SQL text
    // rather than the parameter list. Swapping the binds would compare each value against the
    // wrong column.
    int _argIndex = 1;
    // The int meshId is widened to long for binding. It compares equal to the stored integer
    // column.
    _statement.C(_argIndex, meshId);
    _argIndex = 2;
    _statement.C(_argIndex, sectorId);
    final Cursor _cursor = __db.g(_statement);
    try {
      // The column mapping below matches findBySectorIdAndBroadcastName line for line. A schema
      // change has to be applied to both.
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
      final int _cursorIndexOfCctApplication = _cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnabled1 = _cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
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
      final int _cursorIndexOfStartupLevel = _cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = _cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = _cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = _cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // If several rows share this meshId and sectorId, only the first one returned is used.
      if (_cursor.moveToFirst()) {
        _result = new Device();
        final Long _tmp;
        // Nullable timestamps keep NULL distinct from 0, as in the other finder.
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
        _result.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        _result.markDeleted = _tmp_3;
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
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
        _result.countdownEnabled = _tmp_4;
        _result.relayMode = Device.RelayMode.fromInt(_cursor.getInt(_cursorIndexOfRelayMode));
        final boolean _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
        _result.targetCountdownEnabled = _tmp_5;
        _result.cctApplication = _cursor.getInt(_cursorIndexOfCctApplication);
        _cursor.getInt(_cursorIndexOfCircadianEnabled);
        final boolean _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfTargetCircadianEnabled1) != 0;
        _result.targetCircadianEnabled = _tmp_6;
        _result.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
        _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
        _result.setTargetPowerState(DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfTargetPowerState)), false);
        _result.setTargetLevel(_cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(_cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_7);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_8);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_9);
        _result.ledType = DbValueConverters.toLedType(_cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = _cursor.getInt(_cursorIndexOfTimerToUpdate);
        final boolean _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfIsLive) != 0;
        _result.isLive = _tmp_10;
        _result.minLevel = _cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = _cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = _cursor.getFloat(_cursorIndexOfStartupLevel);
        _result.status = Device.DeviceStatus.fromInt(_cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = _cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = _cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = _cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        final Date _tmp_11;
        final String _tmp_12;
        _tmp_12 = _cursor.getString(_cursorIndexOfLastMotionDetected);
        _tmp_11 = DateConverter.parseDate(_tmp_12);
        _result.zone = _tmp_11;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs in the same order as in the other finder: the cursor is closed first, then
      // the statement is released.
      _cursor.close();
      _statement.release();
    }
  }

}
