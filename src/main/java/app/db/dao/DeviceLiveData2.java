/*
 * Keeps one Device loaded from the database as observable data: compute() runs the stored query,
 * copies the first row's columns into a new Device, and returns it, or null when no row comes
 * back. On its first run compute() registers a table observer for the Device table with the
 * database's invalidation tracker, so later changes to that table can lead to another compute() on
 * the executor given to the constructor. The same RoomSQLiteQuery is run on every recomputation,
 * so it stays held until finalize() releases it.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.convert.DateConverter;
import app.db.entity.Device;

import java.util.concurrent.Executor;

/**
 * The published value is a single Device, or null when the query matches nothing;
 * ComputableLiveData runs compute() on the supplied executor and publishes what it returns.
 */
public class DeviceLiveData2 extends ComputableLiveData<Device> {

  /**
   * Its own database field is used both to run the query and to reach the invalidation tracker.
   */
  public final DeviceDaoImpl database;
  public final RoomSQLiteQuery query;
  /**
   * Null until the first compute(), which assigns it once, so the tracker registration happens
   * only once per instance. The field also holds a strong reference to the observer, which matters
   * because the observer is registered as a weak observer below.
   */
  public InvalidationTracker.Observer observer;

  public DeviceLiveData2(DeviceDaoImpl database, final Executor executor, RoomSQLiteQuery query) {
    super(executor);
    this.database = database;
    this.query = query;
  }

  @Override
  public Device compute() {
    if (observer == null) {
      this.observer = new TableChangeObserver(this, "Device");
      // With addWeakObserver the tracker keeps only a weak reference, so the registration lasts as
      // long as this object's observer field keeps the observer reachable.
      this.database.database.getInvalidationTracker().addWeakObserver(this.observer);
    }

    // The cursor is closed in finally, but the query is not released here, because the next
    // recomputation runs the same query again.
    final Cursor cursor = database.database.query(this.query);
    try {
      // Every column index is resolved by name before any row is read; getColumnIndexOrThrow
      // throws IllegalArgumentException if the result lacks one, so the query must select every
      // column listed here, lastMotionDetected included.
      final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdated = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfBroadcastName = cursor.getColumnIndexOrThrow("broadcastName");
      final int _cursorIndexOfMeshId = cursor.getColumnIndexOrThrow("meshId");
      final int _cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfDeviceUuid = cursor.getColumnIndexOrThrow("deviceUuid");
      final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfHash = cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfResetKey = cursor.getColumnIndexOrThrow("resetKey");
      final int _cursorIndexOfDeviceType = cursor.getColumnIndexOrThrow("deviceType");
      final int _cursorIndexOfFirmwareVersion = cursor.getColumnIndexOrThrow("firmwareVersion");
      final int _cursorIndexOfCountdownTime = cursor.getColumnIndexOrThrow("countdownTime");
      final int _cursorIndexOfCountdownEnabled = cursor.getColumnIndexOrThrow("countdownEnabled");
      final int _cursorIndexOfRelayMode = cursor.getColumnIndexOrThrow("relayMode");
      final int _cursorIndexOfTargetCountdownEnabled = cursor.getColumnIndexOrThrow("targetCountdownEnabled");
      final int _cursorIndexOfCctApplication = cursor.getColumnIndexOrThrow("cctApplication");
      final int _cursorIndexOfCircadianEnabled = cursor.getColumnIndexOrThrow("circadianEnabled");
      final int _cursorIndexOfTargetCircadianEnabled = cursor.getColumnIndexOrThrow("targetCircadianEnabled");
      final int _cursorIndexOfSectorId = cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
      final int _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
      final int _cursorIndexOfTargetPower = cursor.getColumnIndexOrThrow("targetPower");
      final int _cursorIndexOfTargetLevel = cursor.getColumnIndexOrThrow("targetLevel");
      final int _cursorIndexOfTargetWarmWhite = cursor.getColumnIndexOrThrow("targetWarmWhite");
      final int _cursorIndexOfRetryCount = cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfLastResponseTime = cursor.getColumnIndexOrThrow("lastResponseTime");
      final int _cursorIndexOfLastGwResponseTime = cursor.getColumnIndexOrThrow("lastGwResponseTime");
      final int _cursorIndexOfLastSyncDate = cursor.getColumnIndexOrThrow("lastSyncDate");
      final int _cursorIndexOfLedType = cursor.getColumnIndexOrThrow("ledType");
      final int _cursorIndexOfTimerToUpdate = cursor.getColumnIndexOrThrow("timerToUpdate");
      final int _cursorIndexOfLive = cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = cursor.getColumnIndexOrThrow("lastMotionDetected");
      final Device _result;
      // Only the first row is used and any further rows are ignored; an empty result leaves
      // _result null, which becomes the LiveData's value.
      if(cursor.moveToFirst()) {
        _result = new Device();
        // Nullable timestamp columns are read into a boxed Long behind an isNull check, so a SQL
        // NULL stays null when it reaches DbValueConverters.fromTimestamp instead of being read as
        // a number.
        final Long _tmpCreatedAt;
        if (cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _result.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
        final Long _tmpUpdatedAt;
        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmpUpdatedAt = null;
        } else {
          _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _result.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
        final Long _tmpServerUpdated;
        if (cursor.isNull(_cursorIndexOfServerUpdated)) {
          _tmpServerUpdated = null;
        } else {
          _tmpServerUpdated = cursor.getLong(_cursorIndexOfServerUpdated);
        }
        _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdated);
        // Columns such as id are read directly with no isNull check; the id column lands in
        // serverId.
        _result.serverId = cursor.getLong(_cursorIndexOfServerId);
        // Booleans are stored as integers: any non-zero value reads as true, so 1 and 2 both give
        // true and only 0 gives false.
        _result.markDeleted = cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
        // Enum-like columns are stored as integers and mapped back through DbValueConverters or
        // the fromInt methods on Device's nested types.
        _result.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
        _result.broadcastName = cursor.getString(_cursorIndexOfBroadcastName);
        _result.meshId = cursor.getInt(_cursorIndexOfMeshId);
        _result.uuid = cursor.getString(_cursorIndexOfUuid);
        _result.deviceUuid = cursor.getString(_cursorIndexOfDeviceUuid);
        _result.name = cursor.getString(_cursorIndexOfName);
        _result.hash = cursor.getInt(_cursorIndexOfHash);
        _result.resetKey = cursor.getBlob(_cursorIndexOfResetKey);
        _result.deviceType = Device.DeviceType.fromInt(cursor.getInt(_cursorIndexOfDeviceType));
        _result.firmwareVersion = cursor.getString(_cursorIndexOfFirmwareVersion);
        _result.countdownTime = cursor.getInt(_cursorIndexOfCountdownTime);
        _result.countdownEnabled = cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
        _result.relayMode = Device.RelayMode.fromInt(cursor.getInt(_cursorIndexOfRelayMode));
        _result.targetCountdownEnabled = cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
        _result.cctApplication = cursor.getInt(_cursorIndexOfCctApplication);
        final boolean _tmpCircadianEnabled;
        _tmpCircadianEnabled = cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
        _result.targetCircadianEnabled = cursor.getInt(_cursorIndexOfTargetCircadianEnabled) != 0;

        _result.sectorId = cursor.getLong(_cursorIndexOfSectorId);
        _result.power = DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfPower));
        // level goes through setLevel rather than a direct field write, so whatever that setter
        // does runs while the row is loaded.
        _result.setLevel(cursor.getInt(_cursorIndexOfLevel));
        _result.warmWhite = cursor.getInt(_cursorIndexOfWarmWhite);

        // The three target values are set through setters called with false as the second
        // argument, unlike the neighbouring fields, which are assigned directly.
        _result.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfTargetPower)), false);
        _result.setTargetLevel(cursor.getInt(_cursorIndexOfTargetLevel), false);
        _result.setTargetWarmWhite(cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _result.retryCount = cursor.getInt(_cursorIndexOfRetryCount);

        final Long _tmpLastResponseTime;
        if (cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmpLastResponseTime = null;
        } else {
          _tmpLastResponseTime = cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _result.lastResponseTime = DbValueConverters.fromTimestamp(_tmpLastResponseTime);

        // Same null-preserving read as the timestamps above, applied to the lastGwResponseTime
        // column.
        final Long _tmpLastGwRequestTime;
        if (cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmpLastGwRequestTime = null;
        } else {
          _tmpLastGwRequestTime = cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _result.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmpLastGwRequestTime);

        final Long _tmpLastSyncDate;
        if (cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmpLastSyncDate = null;
        } else {
          _tmpLastSyncDate = cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _result.lastSyncDate = DbValueConverters.fromTimestamp(_tmpLastSyncDate);

        _result.ledType = DbValueConverters.toLedType(cursor.getInt(_cursorIndexOfLedType));
        _result.timerToUpdate = cursor.getInt(_cursorIndexOfTimerToUpdate);
        _result.isLive = cursor.getInt(_cursorIndexOfLive) != 0;
        // minLevel and startUpLevel are read with getFloat while maxLevel is read with getInt.
        _result.minLevel = cursor.getFloat(_cursorIndexOfMinLevel);
        _result.maxLevel = cursor.getInt(_cursorIndexOfMaxLevel);
        _result.startUpLevel = cursor.getFloat(_cursorIndexOfStartUpLevel);
        _result.status = Device.DeviceStatus.fromInt(cursor.getInt(_cursorIndexOfStatus));
        _result.qrCode = cursor.getString(_cursorIndexOfQrCode);
        _result.powerOnButtonIndex = cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _result.smartPushButtonOption = cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        // lastMotionDetected is the only date here stored as text: it is read with getString and
        // parsed by DateConverter.parseDate instead of going through the Long-based fromTimestamp
        // path.
        _result.lastMotionDetected = DateConverter.parseDate(cursor.getString(_cursorIndexOfLastMotionDetected));

      }else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing in finally frees the cursor even when a column lookup throws.
      cursor.close();
    }
  }

  /**
   * The query is released only when this object is finalized, because compute() reruns the same
   * RoomSQLiteQuery on every invalidation and it has to stay bound until then.
   */
  @Override
  public void finalize() {
    query.release();
  }

}
