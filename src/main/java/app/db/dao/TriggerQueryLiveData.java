/*
 * Maps every TriggerDevice row from the stored query into a list. On the first compute() it
 * registers an observer for the TriggerDevice table with the tracker of __db, then runs the query
 * through __db and closes the cursor in a finally block. The query is released in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.TriggerDevice;
import androidx.room.RoomSQLiteQuery;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

public class TriggerQueryLiveData extends ComputableLiveData {
    /**
     * Stays null until the first compute(), which creates and registers it exactly once.
     */
    public InvalidationTracker.Observer observer;
    public final TriggerDeviceDaoImpl database;
    public final RoomSQLiteQuery roomSql;

    public TriggerQueryLiveData(TriggerDeviceDaoImpl database2, Executor executor, RoomSQLiteQuery sql) {
        super(executor);
        this.database = database2;
        this.roomSql = sql;
    }

    @Override
    public Object compute() {
        if (this.observer == null) {
            // The observer is registered with only the TriggerDevice table name.
            this.observer = new TableChangeObserver2(this, "TriggerDevice");
            this.database.__db.getInvalidationTracker().addObserver(this.observer);
        }
        Cursor _cursor = this.database.__db.query(this.roomSql);
        try {
            // getColumnIndexOrThrow throws when a column is absent, so the query must select all
            // twelve columns named here.
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfTriggerId = _cursor.getColumnIndexOrThrow("triggerId");
            int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
            int _cursorIndexOfGatewayUuid = _cursor.getColumnIndexOrThrow("gatewayUuid");
            int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            int _cursorIndexOfThermostatSensorMode = _cursor.getColumnIndexOrThrow("thermostatSensorMode");
            int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
            // Presized to the row count; no rows gives an empty list rather than null.
            List<TriggerDevice> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                TriggerDevice _item = new TriggerDevice();
                // Here _tmp carries serverUpdatedAt. It is declared inside the loop, so a NULL
                // column passes null to fromTimestamp.
                Long _tmp = null;
                Long _tmpCreatedAt;
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmpCreatedAt = null;
                } else {
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
                _item.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp = Long.valueOf(_cursor.getLong(_cursorIndexOfServerUpdatedAt));
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp);
                _item.serverId = _cursor.getLong(_cursorIndexOfId);
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.triggerId = _cursor.getLong(_cursorIndexOfTriggerId);
                // deviceId is a nullable Long: a NULL column stays null, whereas triggerId above
                // is read with getLong and cannot be null.
                _item.deviceId = _cursor.isNull(_cursorIndexOfDeviceId) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDeviceId));
                _item.gatewayUuid = _cursor.getString(_cursorIndexOfGatewayUuid);
                // temperature is read as a float, while the mode and duration are read as ints.
                _item.temperature = _cursor.getFloat(_cursorIndexOfTemperature);
                _item.thermostatSensorMode = _cursor.getInt(_cursorIndexOfThermostatSensorMode);
                _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // Returns the bound query to Room's pool only when this object is finalized.
        this.roomSql.release();
    }
}
