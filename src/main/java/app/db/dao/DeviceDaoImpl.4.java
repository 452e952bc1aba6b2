package app.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room-style DAO for Device rows. Both read methods share one row mapping, so a column added to or
 * removed from the table must be changed in both loops.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceDaoImpl implements DeviceDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter deletionAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  public final SharedSQLiteStatement clearStatement;


  // Runs on the caller's thread and returns a fresh list, empty when nothing matches. Rows that
  // are soft-deleted or whose deviceType is 11 or 19 are left out, and the list is sorted
  // case-insensitively by name.
  public List<Device> getDevicesBySectorId(long sectorId) {
    // Must keep the same filter as observeDevicesBySectorId. The IN lists are written in a
    // different order there but hold the same two values.
    final String selectSql = "SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType NOT IN (11, 19) order by lower(name)";
    // The argument count of 1 must match the single "?" in the SQL.
    final RoomSQLiteQuery selectQuery = RoomSQLiteQuery.acquire(selectSql, 1);
    // SQLite bind positions start at 1, not 0.
    int _argIndex = 1;
    selectQuery.bindLong(_argIndex, sectorId);
    final Cursor selectCursor = database.query(selectQuery);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so every
      // name below must exist in the Device table. The finally block still closes the cursor in
      // that case.
      final int _cursorindexOfCreatedAt = selectCursor.getColumnIndexOrThrow("createdAt");
      final int _cursorindexOfUpdatedAt = selectCursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorindexOfServerUpdatedAt = selectCursor.getColumnIndexOrThrow("serverUpdatedAt");
      // The entity field serverId is filled from the column named "id".
      final int _cursorindexOfServerId = selectCursor.getColumnIndexOrThrow("id");
      final int _cursorindexOfMarkDeleted = selectCursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorindexOfSyncState = selectCursor.getColumnIndexOrThrow("syncState");
      final int _cursorindexOfBroadcastName = selectCursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorindexOfMeshId = selectCursor.getColumnIndexOrThrow("meshId");
      final int _cursorindexOfUuid = selectCursor.getColumnIndexOrThrow("uuid");
      final int _cursorindexOfDeviceUuid = selectCursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorindexOfName = selectCursor.getColumnIndexOrThrow("name");
      final int _cursorindexOfHash = selectCursor.getColumnIndexOrThrow("hash");
      final int _cursorindexOfResetKey = selectCursor.getColumnIndexOrThrow("resetKey");
      final int _cursorindexOfDeviceType = selectCursor.getColumnIndexOrThrow("deviceType");
      final int _cursorindexOfFirmwareVersion = selectCursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorindexOfCountdownTime = selectCursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorindexOfCountdownEnabled = selectCursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorindexOfRelayMode = selectCursor.getColumnIndexOrThrow("relayMode");
      final int _cursorindexOfTargetCountdownEnabled = selectCursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorindexOfCctApplication = selectCursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorindexOfCircadianEnabled = selectCursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorindexOfTargetCircadianEnabled = selectCursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorindexOfSectorId = selectCursor.getColumnIndexOrThrow("sectorId");
      final int _cursorindexOfPower = selectCursor.getColumnIndexOrThrow("power");
      final int _cursorindexOfLevel = selectCursor.getColumnIndexOrThrow("level");
      final int _cursorindexOfWarmWhite = selectCursor.getColumnIndexOrThrow("warmWhite");
      // The "Next" indices read the target* columns.
      final int _cursorindexOfNextPower = selectCursor.getColumnIndexOrThrow("targetPower");
      final int _cursorindexOfNextLevel = selectCursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorindexOfNextWarmWhite = selectCursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorindexOfRetryCount = selectCursor.getColumnIndexOrThrow("retryCount");
      final int _cursorindexOfLastResponseTime = selectCursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorindexOfLastGwResponseTime = selectCursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorindexOfLastSyncDate = selectCursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorindexOfLedType = selectCursor.getColumnIndexOrThrow("ledType");
      final int _cursorindexOfTimerToUpdate = selectCursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorindexOfIsLive = selectCursor.getColumnIndexOrThrow("isLive");
      final int _cursorindexOfMinLevel = selectCursor.getColumnIndexOrThrow("minLevel");
      final int _cursorindexOfMaxLevel = selectCursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorindexOfStartUpLevel = selectCursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorindexOfStatus = selectCursor.getColumnIndexOrThrow("status");
      final int _cursorindexOfQrCode = selectCursor.getColumnIndexOrThrow("qrCode");
      final int _cursorindexOfPowerOnButtonIndex = selectCursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorindexOfSmartPushButtonOption = selectCursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorindexOfLastMotionDetected = selectCursor.getColumnIndexOrThrow("lastMotionDetected");
      // Presized to the row count, so filling the list never has to grow it.
      final List<Device> _result = new ArrayList<Device>(selectCursor.getCount());
      while (selectCursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        final Long _tmpCreatedAt;
        // getLong cannot report NULL. This check keeps a missing timestamp as null rather than
        // turning it into 0.
        if (selectCursor.isNull(_cursorindexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = selectCursor.getLong(_cursorindexOfCreatedAt);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
        final Long _tmpUpdatedAt;
        if (selectCursor.isNull(_cursorindexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = selectCursor.getLong(_cursorindexOfUpdatedAt);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
        final Long _tmpServerUpdatedAt;
        if (selectCursor.isNull(_cursorindexOfServerUpdatedAt)) {
          _tmpServerUpdatedAt = null;
        } else {
          _tmpServerUpdatedAt = selectCursor.getLong(_cursorindexOfServerUpdatedAt);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
        _item.serverId = selectCursor.getLong(_cursorindexOfServerId);
        final boolean _tmpMarkDeleted;
        // Stored as an integer, where any nonzero value means true. The WHERE clause keeps only
        // markDeleted = 0, so this is always false here.
        _tmpMarkDeleted = selectCursor.getInt(_cursorindexOfMarkDeleted) != 0;
        _item.markDeleted = _tmpMarkDeleted;
        _item.syncState = DbValueConverters.toSyncState(selectCursor.getInt(_cursorindexOfSyncState));
        _item.broadcastName = selectCursor.getString(_cursorindexOfBroadcastName);
        _item.meshId = selectCursor.getInt(_cursorindexOfMeshId);
        _item.uuid = selectCursor.getString(_cursorindexOfUuid);
        _item.deviceUuid = selectCursor.getString(_cursorindexOfDeviceUuid);
        _item.name = selectCursor.getString(_cursorindexOfName);
        _item.hash = selectCursor.getInt(_cursorindexOfHash);
        _item.resetKey = selectCursor.getBlob(_cursorindexOfResetKey);
        // The enum columns hold plain ints and are turned into enum values through fromInt.
        _item.deviceType = Device.DeviceType.fromInt(selectCursor.getInt(_cursorindexOfDeviceType));
        _item.firmwareVersion = selectCursor.getString(_cursorindexOfFirmwareVersion);
        _item.countdownTime = selectCursor.getInt(_cursorindexOfCountdownTime);
        _item.countdownEnabled = selectCursor.getInt(_cursorindexOfCountdownEnabled) != 0;
        _item.relayMode = Device.RelayMode.fromInt(selectCursor.getInt(_cursorindexOfRelayMode));
        _item.targetCountdownEnabled = selectCursor.getInt(_cursorindexOfTargetCountdownEnabled) != 0;
        _item.cctApplication = selectCursor.getInt(_cursorindexOfCctApplication);
        // circadianEnabled is read but not stored on the entity
        selectCursor.getInt(_cursorindexOfCircadianEnabled);
        _item.targetCircadianEnabled = selectCursor.getInt(_cursorindexOfTargetCircadianEnabled) != 0;
        _item.sectorId = selectCursor.getLong(_cursorindexOfSectorId);
        _item.power = DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfPower));
        // Level and the target values go through setters rather than direct field writes, so any
        // rules in those setters also apply when rows are loaded.
        _item.setLevel(selectCursor.getInt(_cursorindexOfLevel));
        _item.warmWhite = selectCursor.getInt(_cursorindexOfWarmWhite);
        _item.setTargetPowerState(DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfNextPower)), false);
        _item.setTargetLevel(selectCursor.getInt(_cursorindexOfNextLevel), false);
        _item.setTargetWarmWhite(selectCursor.getInt(_cursorindexOfNextWarmWhite), false);
        _item.retryCount = selectCursor.getInt(_cursorindexOfRetryCount);
        final Long _tmpLastResponseTime;
        if (selectCursor.isNull(_cursorindexOfLastResponseTime)) {
          _tmpLastResponseTime = null;
        } else {
          _tmpLastResponseTime = selectCursor.getLong(_cursorindexOfLastResponseTime);
        }
        _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
        final Long _tmpLastGwResponseTime;
        if (selectCursor.isNull(_cursorindexOfLastGwResponseTime)) {
          _tmpLastGwResponseTime = null;
        } else {
          _tmpLastGwResponseTime = selectCursor.getLong(_cursorindexOfLastGwResponseTime);
        }
        _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
        final Long _tmpLastSyncDate;
        if (selectCursor.isNull(_cursorindexOfLastSyncDate)) {
          _tmpLastSyncDate = null;
        } else {
          _tmpLastSyncDate = selectCursor.getLong(_cursorindexOfLastSyncDate);
        }
        _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
        _item.ledType = DbValueConverters.toLedType(selectCursor.getInt(_cursorindexOfLedType));
        _item.timerToUpdate = selectCursor.getInt(_cursorindexOfTimerToUpdate);
        final boolean _tmpIsLive;
        _tmpIsLive = selectCursor.getInt(_cursorindexOfIsLive) != 0;
        _item.isLive = _tmpIsLive;
        // minLevel and startUpLevel are read as floats but maxLevel as an int, so a fractional
        // maxLevel is truncated on load.
        _item.minLevel = selectCursor.getFloat(_cursorindexOfMinLevel);
        _item.maxLevel = selectCursor.getInt(_cursorindexOfMaxLevel);
        _item.startUpLevel = selectCursor.getFloat(_cursorindexOfStartUpLevel);
        _item.status = Device.DeviceStatus.fromInt(selectCursor.getInt(_cursorindexOfStatus));
        _item.qrCode = selectCursor.getString(_cursorindexOfQrCode);
        _item.powerOnButtonIndex = selectCursor.getInt(_cursorindexOfPowerOnButtonIndex);
        _item.smartPushButtonOption = selectCursor.getInt(_cursorindexOfSmartPushButtonOption);
        // Unlike the other timestamps, which are stored as longs, lastMotionDetected is stored as
        // text and parsed by DateConverter.
        _item.lastMotionDetected = DateConverter.parseDate(selectCursor.getString(_cursorindexOfLastMotionDetected));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws. After release the
      // query goes back to Room's shared pool and must not be touched again.
      selectCursor.close();
      selectQuery.release();
    }
  }

  // Same rows and order as getDevicesBySectorId, delivered as LiveData. The list is recomputed on
  // the query executor whenever the Device table changes, and the argument is bound once and
  // reused for every recompute.
  public LiveData<List<Device>> observeDevicesBySectorId(long sectorId) {
    // Must keep the same filter as getDevicesBySectorId; 19 and 11 are the same two excluded
    // types.
    final String selectSql = "SELECT * From Device where sectorId = ? and markDeleted = 0 and deviceType not in (19, 11) order by lower(name)";
    final RoomSQLiteQuery selectQuery = RoomSQLiteQuery.acquire(selectSql, 1);
    int _argIndex = 1;
    selectQuery.bindLong(_argIndex, sectorId);
    // The query is not released at the end of compute because every recompute runs it again. It is
    // released only in finalize below.
    return new ComputableLiveData<List<Device>>(database.getQueryExecutor()) {
      public Observer _observer;

      @Override
      public List<Device> compute() {
        // The observer is registered only on the first compute, so later recomputes do not add
        // duplicates.
        if (_observer == null) {
          _observer = new Observer("Device") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the Device table marks the data stale, and ComputableLiveData then
              // runs compute again.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly. It stays alive through the _observer field
          // of this object, and it is dropped once this object is collected.
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound query is reused on every recompute.
        final Cursor selectCursor = database.query(selectQuery);
        try {
          final int _cursorindexOfCreatedAt = selectCursor.getColumnIndexOrThrow("createdAt");
          final int _cursorindexOfUpdatedAt = selectCursor.getColumnIndexOrThrow("updatedAt");
          final int _cursorindexOfServerUpdatedAt = selectCursor.getColumnIndexOrThrow("serverUpdatedAt");
          final int _cursorindexOfServerId = selectCursor.getColumnIndexOrThrow("id");
          final int _cursorindexOfMarkDeleted = selectCursor.getColumnIndexOrThrow("markDeleted");
          final int _cursorindexOfSyncState = selectCursor.getColumnIndexOrThrow("syncState");
          final int _cursorindexOfBroadcastName = selectCursor.getColumnIndexOrThrow("broadcastName");
          final int _cursorindexOfMeshId = selectCursor.getColumnIndexOrThrow("meshId");
          final int _cursorindexOfUuid = selectCursor.getColumnIndexOrThrow("uuid");
          final int _cursorindexOfDeviceUuid = selectCursor.getColumnIndexOrThrow("deviceUuid");
          final int _cursorindexOfName = selectCursor.getColumnIndexOrThrow("name");
          final int _cursorindexOfHash = selectCursor.getColumnIndexOrThrow("hash");
          final int _cursorindexOfResetKey = selectCursor.getColumnIndexOrThrow("resetKey");
          final int _cursorindexOfDeviceType = selectCursor.getColumnIndexOrThrow("deviceType");
          final int _cursorindexOfFirmwareVersion = selectCursor.getColumnIndexOrThrow("firmwareVersion");
          final int _cursorindexOfCountdownTime = selectCursor.getColumnIndexOrThrow("countdownTime");
          final int _cursorindexOfCountdownEnabled = selectCursor.getColumnIndexOrThrow("countdownEnabled");
          final int _cursorindexOfRelayMode = selectCursor.getColumnIndexOrThrow("relayMode");
          final int _cursorindexOfTargetCountdownEnabled = selectCursor.getColumnIndexOrThrow("targetCountdownEnabled");
          final int _cursorindexOfCctApplication = selectCursor.getColumnIndexOrThrow("cctApplication");
          final int _cursorindexOfCircadianEnabled = selectCursor.getColumnIndexOrThrow("circadianEnabled");
          final int _cursorindexOfTargetCircadianEnabled = selectCursor.getColumnIndexOrThrow("targetCircadianEnabled");
          final int _cursorindexOfSectorId = selectCursor.getColumnIndexOrThrow("sectorId");
          final int _cursorindexOfPower = selectCursor.getColumnIndexOrThrow("power");
          final int _cursorindexOfLevel = selectCursor.getColumnIndexOrThrow("level");
          final int _cursorindexOfWarmWhite = selectCursor.getColumnIndexOrThrow("warmWhite");
          final int _cursorindexOfNextPower = selectCursor.getColumnIndexOrThrow("targetPower");
          final int _cursorindexOfNextLevel = selectCursor.getColumnIndexOrThrow("targetLevel");
          final int _cursorindexOfNextWarmWhite = selectCursor.getColumnIndexOrThrow("targetWarmWhite");
          final int _cursorindexOfRetryCount = selectCursor.getColumnIndexOrThrow("retryCount");
          final int _cursorindexOfLastResponseTime = selectCursor.getColumnIndexOrThrow("lastResponseTime");
          final int _cursorindexOfLastGwResponseTime = selectCursor.getColumnIndexOrThrow("lastGwResponseTime");
          final int _cursorindexOfLastSyncDate = selectCursor.getColumnIndexOrThrow("lastSyncDate");
          final int _cursorindexOfLedType = selectCursor.getColumnIndexOrThrow("ledType");
          final int _cursorindexOfTimerToUpdate = selectCursor.getColumnIndexOrThrow("timerToUpdate");
          final int _cursorindexOfIsLive = selectCursor.getColumnIndexOrThrow("isLive");
          final int _cursorindexOfMinLevel = selectCursor.getColumnIndexOrThrow("minLevel");
          final int _cursorindexOfMaxLevel = selectCursor.getColumnIndexOrThrow("maxLevel");
          final int _cursorindexOfStartUpLevel = selectCursor.getColumnIndexOrThrow("startUpLevel");
          final int _cursorindexOfStatus = selectCursor.getColumnIndexOrThrow("status");
          final int _cursorindexOfQrCode = selectCursor.getColumnIndexOrThrow("qrCode");
          final int _cursorindexOfPowerOnButtonIndex = selectCursor.getColumnIndexOrThrow("powerOnButtonIndex");
          final int _cursorindexOfSmartPushButtonOption = selectCursor.getColumnIndexOrThrow("smartPushButtonOption");
          final int _cursorindexOfLastMotionDetected = selectCursor.getColumnIndexOrThrow("lastMotionDetected");
          final List<Device> _result = new ArrayList<Device>(selectCursor.getCount());
          while (selectCursor.moveToNext()) {
            final Device _item;
            _item = new Device();
            final Long _tmpCreatedAt;
            if (selectCursor.isNull(_cursorindexOfCreatedAt)) {
              _tmpCreatedAt = null;
            } else {
              _tmpCreatedAt = selectCursor.getLong(_cursorindexOfCreatedAt);
            }
            _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
            final Long _tmpUpdatedAt;
            if (selectCursor.isNull(_cursorindexOfUpdatedAt)) {
              _tmpUpdatedAt = null;
            } else {
              _tmpUpdatedAt = selectCursor.getLong(_cursorindexOfUpdatedAt);
            }
            _item.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
            final Long _tmpServerUpdatedAt;
            if (selectCursor.isNull(_cursorindexOfServerUpdatedAt)) {
              _tmpServerUpdatedAt = null;
            } else {
              _tmpServerUpdatedAt = selectCursor.getLong(_cursorindexOfServerUpdatedAt);
            }
            _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
            _item.serverId = selectCursor.getLong(_cursorindexOfServerId);
            final boolean _tmpMarkDeleted;
            _tmpMarkDeleted = selectCursor.getInt(_cursorindexOfMarkDeleted) != 0;
            _item.markDeleted = _tmpMarkDeleted;
            _item.syncState = DbValueConverters.toSyncState(selectCursor.getInt(_cursorindexOfSyncState));
            _item.broadcastName = selectCursor.getString(_cursorindexOfBroadcastName);
            _item.meshId = selectCursor.getInt(_cursorindexOfMeshId);
            _item.uuid = selectCursor.getString(_cursorindexOfUuid);
            _item.deviceUuid = selectCursor.getString(_cursorindexOfDeviceUuid);
            _item.name = selectCursor.getString(_cursorindexOfName);
            _item.hash = selectCursor.getInt(_cursorindexOfHash);
            _item.resetKey = selectCursor.getBlob(_cursorindexOfResetKey);
            _item.deviceType = Device.DeviceType.fromInt(selectCursor.getInt(_cursorindexOfDeviceType));
            _item.firmwareVersion = selectCursor.getString(_cursorindexOfFirmwareVersion);
            _item.countdownTime = selectCursor.getInt(_cursorindexOfCountdownTime);
            _item.countdownEnabled = selectCursor.getInt(_cursorindexOfCountdownEnabled) != 0;
            _item.relayMode = Device.RelayMode.fromInt(selectCursor.getInt(_cursorindexOfRelayMode));
            _item.targetCountdownEnabled = selectCursor.getInt(_cursorindexOfTargetCountdownEnabled) != 0;
            _item.cctApplication = selectCursor.getInt(_cursorindexOfCctApplication);
            // circadianEnabled is read but not stored on the entity
            selectCursor.getInt(_cursorindexOfCircadianEnabled);
            _item.targetCircadianEnabled = selectCursor.getInt(_cursorindexOfTargetCircadianEnabled) != 0;
            _item.sectorId = selectCursor.getLong(_cursorindexOfSectorId);
            _item.power = DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfPower));
            _item.setLevel(selectCursor.getInt(_cursorindexOfLevel));
            _item.warmWhite = selectCursor.getInt(_cursorindexOfWarmWhite);
            _item.setTargetPowerState(DbValueConverters.toPowerState(selectCursor.getInt(_cursorindexOfNextPower)), false);
            _item.setTargetLevel(selectCursor.getInt(_cursorindexOfNextLevel), false);
            _item.setTargetWarmWhite(selectCursor.getInt(_cursorindexOfNextWarmWhite), false);
            _item.retryCount = selectCursor.getInt(_cursorindexOfRetryCount);
            final Long _tmpLastResponseTime;
            if (selectCursor.isNull(_cursorindexOfLastResponseTime)) {
              _tmpLastResponseTime = null;
            } else {
              _tmpLastResponseTime = selectCursor.getLong(_cursorindexOfLastResponseTime);
            }
            _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);
            final Long _tmpLastGwResponseTime;
            if (selectCursor.isNull(_cursorindexOfLastGwResponseTime)) {
              _tmpLastGwResponseTime = null;
            } else {
              _tmpLastGwResponseTime = selectCursor.getLong(_cursorindexOfLastGwResponseTime);
            }
            _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwResponseTime);
            final Long _tmpLastSyncDate;
            if (selectCursor.isNull(_cursorindexOfLastSyncDate)) {
              _tmpLastSyncDate = null;
            } else {
              _tmpLastSyncDate = selectCursor.getLong(_cursorindexOfLastSyncDate);
            }
            _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);
            _item.ledType = DbValueConverters.toLedType(selectCursor.getInt(_cursorindexOfLedType));
            _item.timerToUpdate = selectCursor.getInt(_cursorindexOfTimerToUpdate);
            final boolean _tmpIsLive;
            _tmpIsLive = selectCursor.getInt(_cursorindexOfIsLive) != 0;
            _item.isLive = _tmpIsLive;
            _item.minLevel = selectCursor.getFloat(_cursorindexOfMinLevel);
            _item.maxLevel = selectCursor.getInt(_cursorindexOfMaxLevel);
            _item.startUpLevel = selectCursor.getFloat(_cursorindexOfStartUpLevel);
            _item.status = Device.DeviceStatus.fromInt(selectCursor.getInt(_cursorindexOfStatus));
            _item.qrCode = selectCursor.getString(_cursorindexOfQrCode);
            _item.powerOnButtonIndex = selectCursor.getInt(_cursorindexOfPowerOnButtonIndex);
            _item.smartPushButtonOption = selectCursor.getInt(_cursorindexOfSmartPushButtonOption);
            _item.lastMotionDetected = DateConverter.parseDate(selectCursor.getString(_cursorindexOfLastMotionDetected));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query must stay usable for the next recompute.
          selectCursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query goes back to the pool only when this object is garbage collected. Until then,
        // one pooled query stays out of the pool for each LiveData returned.
        selectQuery.release();
      }
    }.getLiveData();
  }
}
