/*
 * Supplies a ComputableLiveData holding every ConditionDevice row its query returns, recomputed
 * when the ConditionDevice table changes. The first compute() registers an observer for that table
 * with the database's InvalidationTracker and keeps it in a field, so later runs skip
 * registration. Each run reuses the same RoomSQLiteQuery, maps every row into a new list through
 * DbValueConverters, and closes the cursor. The query itself is released only in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ConditionDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ConditionDeviceLiveData extends ComputableLiveData {
  public final ConditionDeviceDaoImpl dao;

  public final RoomSQLiteQuery query;

  public InvalidationTracker.Observer observer;

  public ConditionDeviceLiveData(final ConditionDeviceDaoImpl dao, final Executor executor,
      final RoomSQLiteQuery query) {
    super(executor);
    this.dao = dao;
    this.query = query;
  }

  @Override
  public Object compute() {
    // The observer is null only before the first compute(), so it is added to the tracker once.
    if (observer == null) {
      observer = new MeshTableObserver(this, "ConditionDevice");
      dao.database.getInvalidationTracker().addObserver(observer);
    }
    final List<ConditionDevice> _result;
    final Cursor _cursor = dao.database.query(query);
    try {
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
      final int _cursorIndexOfConditionId = _cursor.getColumnIndexOrThrow("conditionId");
      final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
      // The list is sized to the row count. With no rows, compute() returns an empty list, not
      // null.
      _result = new ArrayList<ConditionDevice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ConditionDevice _item;
        _item = new ConditionDevice();
        final Long _tmpCreatedAt;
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
        _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfMarkDeleted);
        _item.markDeleted = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSyncState);
        _item.syncState = DbValueConverters.toSyncState(_tmp_1);
        _item.conditionId = _cursor.getLong(_cursorIndexOfConditionId);
        _item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
        // temperature is read as a float and thermostatSensorMode as an int. Both are copied
        // straight onto the entity.
        _item.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
        _item.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
        _result.add(_item);
      }
    } finally {
      _cursor.close();
    }
    return _result;
  }

  @Override
  public void finalize() {
    // Every compute() reuses this query, and it is handed back only here.
    query.release();
  }
}
