/*
 * Keeps a list of Device rows observable. Each time the ComputableLiveData base asks for a value,
 * compute() runs the stored Room query on the executor given to the constructor and maps every
 * cursor row into a new Device. On its first run compute() also registers a table observer on the
 * database's invalidation tracker for the Device and GroupDevice tables. After that, changes to
 * either table lead to another compute() and a fresh list. The one query object is shared by every
 * run and is released only in finalize, so it stays acquired for the object's whole lifetime.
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
 * Live list of devices, recomputed when the Device or GroupDevice tables change.
 */
public class DeviceListLiveData extends ComputableLiveData {

  /**
   * The query is reused on every recompute and released only in finalize, so nothing else may
   * release it while this object can still run compute().
   */
  public final GroupDeviceDaoImpl database;
  /**
   * Bound by the caller and executed unchanged on every compute(). Its SQL must return every
   * column name looked up below, or getColumnIndexOrThrow fails that run.
   */
  public final RoomSQLiteQuery query;

  /**
   * Stays null until the first compute() call, which creates and registers it.
   */
  public InvalidationTracker.Observer tableObserver;

  /**
   * Only stores its arguments. No query runs and no observer is registered until the base class
   * first calls compute().
   */
  public DeviceListLiveData(
    final GroupDeviceDaoImpl database,
    final Executor queryExecutor,
    final RoomSQLiteQuery query
  ) {
    // The base class uses this executor to run compute(), so every database read and the row
    // mapping below happen on it rather than on the caller's thread.
    super(queryExecutor);
    this.database = database;

    this.query = query;

  }

  /**
   * Release is tied to garbage collection, so the query stays acquired for as long as this object
   * is reachable and is not returned to the pool earlier.
   */
  @Override
  public void finalize() {
    query.release();
  }

  /**
   * Builds a new list on every run and returns an empty list rather than null when the query
   * matches no rows. The cursor is closed in the finally block even when a column lookup or a
   * conversion throws.
   */
  @Override
  public List<Device> compute() {
    // The null check limits registration to a single observer however often compute() runs. This class
    // never unregisters it.
    if (tableObserver == null) {
      // The field keeps a strong reference to the observer because addWeakObserver lets the
      // tracker hold it only weakly. Without this field the observer could be collected and table
      // changes would stop triggering recomputes.
      tableObserver = new DeviceTableObserver5(this, "Device", "GroupDevice");
      // Re-runs the query when Device or GroupDevice change
      database.database.getInvalidationTracker().addWeakObserver(tableObserver);
    }
    // Runs the shared query through the DAO's Room database. The cursor belongs to this run and is
    // closed in the finally block below.
    final Cursor cursor = database.database.query(query);
    try {
      // Column positions are resolved once by name before the loop and reused for every row.
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks a column, which
      // aborts this run before any row is read.
      final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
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
      final int _cursorIndexOfIsLive = cursor.getColumnIndexOrThrow("isLive");
      final int _cursorIndexOfMinLevel = cursor.getColumnIndexOrThrow("minLevel");
      final int _cursorIndexOfMaxLevel = cursor.getColumnIndexOrThrow("maxLevel");
      final int _cursorIndexOfStartUpLevel = cursor.getColumnIndexOrThrow("startUpLevel");
      final int _cursorIndexOfStatus = cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfQrCode = cursor.getColumnIndexOrThrow("qrCode");
      final int _cursorIndexOfPowerOnButtonIndex = cursor.getColumnIndexOrThrow("powerOnButtonIndex");
      final int _cursorIndexOfSmartPushButtonOption = cursor.getColumnIndexOrThrow("smartPushButtonOption");
      final int _cursorIndexOfLastMotionDetected = cursor.getColumnIndexOrThrow("lastMotionDetected");
      // Sized to the row count so adding each Device does not regrow the list. With zero rows the
      // loop body never runs and the empty list is returned.
      final List<Device> _result = new ArrayList<Device>(cursor.getCount());
      while (cursor.moveToNext()) {
        final Device _item;
        _item = new Device();
        final Long _tmp;
        // getLong on a SQL NULL does not yield null, so the isNull check is what keeps a missing
        // timestamp as null for fromTimestamp. The same pattern repeats for every nullable
        // timestamp column.
        if (cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
        final Long _tmp_1;
        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        // The table's id column is stored in the entity's serverId field.
        _item.serverId = cursor.getLong(_cursorIndexOfId);
        final int _tmp_3;
        _tmp_3 = cursor.getInt(_cursorIndexOfMarkDeleted);
        // Booleans are stored as integers and any non-zero value reads as true. For example, 1 and
        // 2 both give true and only 0 gives false.
        _item.markDeleted = _tmp_3 != 0;
        // syncState, deviceType, relayMode, power, targetPower, ledType and status are stored as
        // integer codes and turned back into their types by these converters and fromInt methods.
        _item.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
        _item.broadcastName = cursor.getString(_cursorIndexOfBroadcastName);
        _item.meshId = cursor.getInt(_cursorIndexOfMeshId);
        _item.uuid = cursor.getString(_cursorIndexOfUuid);
        _item.deviceUuid = cursor.getString(_cursorIndexOfDeviceUuid);
        _item.name = cursor.getString(_cursorIndexOfName);
        _item.hash = cursor.getInt(_cursorIndexOfHash);
        _item.resetKey = cursor.getBlob(_cursorIndexOfResetKey);
        _item.deviceType = Device.DeviceType.fromInt(cursor.getInt(_cursorIndexOfDeviceType));
        _item.firmwareVersion = cursor.getString(_cursorIndexOfFirmwareVersion);
        _item.countdownTime = cursor.getInt(_cursorIndexOfCountdownTime);
        final boolean _tmp_4;
        _tmp_4 = cursor.getInt(_cursorIndexOfCountdownEnabled) != 0;
        _item.countdownEnabled = _tmp_4;
        _item.relayMode = Device.RelayMode.fromInt(cursor.getInt(_cursorIndexOfRelayMode));
        _item.targetCountdownEnabled = cursor.getInt(_cursorIndexOfTargetCountdownEnabled) != 0;
        _item.cctApplication = cursor.getInt(_cursorIndexOfCctApplication);
        // circadianEnabled is read but not stored
        cursor.getInt(_cursorIndexOfCircadianEnabled);
        _item.targetCircadianEnabled = cursor.getInt(_cursorIndexOfTargetCircadianEnabled) != 0;
        _item.sectorId = cursor.getLong(_cursorIndexOfSectorId);
        _item.power = DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfPower));
        // Unlike most columns, level and the three target values go through Device setters rather
        // than direct field writes, so whatever those setters do also runs while a row is loaded.
        _item.setLevel(cursor.getInt(_cursorIndexOfLevel));
        _item.warmWhite = cursor.getInt(_cursorIndexOfWarmWhite);
        _item.setTargetPowerState(DbValueConverters.toPowerState(cursor.getInt(_cursorIndexOfTargetPower)), false);
        _item.setTargetLevel(cursor.getInt(_cursorIndexOfTargetLevel), false);
        _item.setTargetWarmWhite(cursor.getInt(_cursorIndexOfTargetWarmWhite), false);
        _item.retryCount = cursor.getInt(_cursorIndexOfRetryCount);
        final Long _tmp_5;
        if (cursor.isNull(_cursorIndexOfLastResponseTime)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = cursor.getLong(_cursorIndexOfLastResponseTime);
        }
        _item.lastResponseTime = DbValueConverters.fromTimestamp(_tmp_5);
        final Long _tmp_6;
        if (cursor.isNull(_cursorIndexOfLastGwResponseTime)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = cursor.getLong(_cursorIndexOfLastGwResponseTime);
        }
        _item.lastGwResponseTime = DbValueConverters.fromTimestamp(_tmp_6);
        final Long _tmp_7;
        if (cursor.isNull(_cursorIndexOfLastSyncDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = cursor.getLong(_cursorIndexOfLastSyncDate);
        }
        _item.lastSyncDate = DbValueConverters.fromTimestamp(_tmp_7);
        _item.ledType = DbValueConverters.toLedType(cursor.getInt(_cursorIndexOfLedType));
        _item.timerToUpdate = cursor.getInt(_cursorIndexOfTimerToUpdate);
        final boolean _tmp_8;
        _tmp_8 = cursor.getInt(_cursorIndexOfIsLive) != 0;
        _item.isLive = _tmp_8;
        // minLevel and startUpLevel are read as floats, while maxLevel is read as an int.
        _item.minLevel = cursor.getFloat(_cursorIndexOfMinLevel);
        _item.maxLevel = cursor.getInt(_cursorIndexOfMaxLevel);
        _item.startUpLevel = cursor.getFloat(_cursorIndexOfStartUpLevel);
        _item.status = Device.DeviceStatus.fromInt(cursor.getInt(_cursorIndexOfStatus));
        _item.qrCode = cursor.getString(_cursorIndexOfQrCode);
        _item.powerOnButtonIndex = cursor.getInt(_cursorIndexOfPowerOnButtonIndex);
        _item.smartPushButtonOption = cursor.getInt(_cursorIndexOfSmartPushButtonOption);
        // The other dates come from integer columns, but lastMotionDetected is read as text and
        // parsed by DateConverter.parseDate.
        _item.lastMotionDetected = DateConverter.parseDate(cursor.getString(_cursorIndexOfLastMotionDetected));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs after the result is built and also when any read throws. The query itself is not
      // released here, since the next compute() reuses it.
      cursor.close();
    }
  }
}
