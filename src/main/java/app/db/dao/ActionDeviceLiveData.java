/*
 * Observable list of ActionDevice rows for one prepared Room query, built on ComputableLiveData so
 * compute() runs on the executor passed in. The first compute() registers a table observer for
 * ActionDevice with the DAO's database. Each computation then re-runs the same bound statement,
 * copies every row into a new ActionDevice and returns the list. The statement is reused across
 * computations, so it is released only when the object is finalized, not after each query.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ActionDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ActionDeviceLiveData extends ComputableLiveData {
    public final ActionDeviceDaoImpl database;
    /**
     * Already bound by the caller and executed again on every computation, so its arguments stay
     * fixed for the life of this object.
     */
    public final RoomSQLiteQuery statement;
    /**
     * Stays null until the first compute(); holding the instance here prevents a second
     * registration and keeps a reference to what was registered.
     */
    public InvalidationTracker.Observer observer;


    public ActionDeviceLiveData(ActionDeviceDaoImpl database, Executor executor, RoomSQLiteQuery statement) {
        super(executor);
        this.database = database;
        this.statement = statement;
    }

    @Override
    public Object compute() {
        // Registration happens lazily inside compute(), on the executor thread, so the
        // invalidation tracker is not touched until the data is first computed.
        if (this.observer == null) {
            this.observer = new DeviceTableObserver2(this, "ActionDevice");
            this.database.__db.getInvalidationTracker().addObserver(this.observer);
        }
        // The cursor is closed in the finally block even when a column lookup throws, so a schema
        // mismatch does not leave it open.
        Cursor cursor = database.__db.query(statement);
        int _cursorIndexOfCreatedAt;
        int _cursorIndexOfUpdatedAt ;
        int _cursorIndexOfServerUpdatedAt ;
        int _cursorIndexOfId ;
        int _cursorIndexOfMarkDeleted ;
        int _cursorIndexOfSyncState ;
        int _cursorIndexOfActionId ;
        int _cursorIndexOfDeviceId ;
        int _cursorIndexOfPower ;
        int _cursorIndexOfLevel ;
        int _cursorIndexOfCctLevel ;
        int _cursorIndexOfTemperature ;
        int _cursorIndexOfThermostatSensorMode;
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks an
            // expected column, instead of reading from a wrong index.
            _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            _cursorIndexOfId = cursor.getColumnIndexOrThrow("id");
            _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            _cursorIndexOfActionId = cursor.getColumnIndexOrThrow("actionId");
            _cursorIndexOfDeviceId = cursor.getColumnIndexOrThrow("deviceId");
            _cursorIndexOfPower = cursor.getColumnIndexOrThrow("power");
            _cursorIndexOfLevel = cursor.getColumnIndexOrThrow("level");
            _cursorIndexOfCctLevel = cursor.getColumnIndexOrThrow("cctLevel");
            _cursorIndexOfTemperature = cursor.getColumnIndexOrThrow("temperature");
            _cursorIndexOfThermostatSensorMode = cursor.getColumnIndexOrThrow("thermostatSensorMode");
            // Presized to the row count; an empty result gives an empty list, never null.
            List<ActionDevice> _result = new ArrayList<ActionDevice>(cursor.getCount());
            while (cursor.moveToNext()) {
                final ActionDevice _item;
                _item = new ActionDevice();
                final Long _tmp;
                // The isNull check passes a NULL timestamp to fromTimestamp as null; reading it
                // with getLong would give 0 instead.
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
                // Any non-zero stored value counts as deleted, so 1 and 2 both read as true.
                _item.markDeleted = cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(cursor.getInt(_cursorIndexOfSyncState));
                _item.actionId = cursor.getLong(_cursorIndexOfActionId);
                _item.deviceId = cursor.getLong(_cursorIndexOfDeviceId);
                _item.power = cursor.getInt(_cursorIndexOfPower);
                _item.level = cursor.getInt(_cursorIndexOfLevel);
                _item.cctLevel = cursor.getInt(_cursorIndexOfCctLevel);
                _item.temperature = cursor.getFloat(_cursorIndexOfTemperature);
                _item.thermostatSensorMode = cursor.getInt(_cursorIndexOfThermostatSensorMode);
                _result.add(_item);
            }
            return _result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Releasing here rather than in compute() is needed because compute() reuses the statement
     * each time the data is recomputed.
     */
    @Override
    public void finalize() {
        statement.release();
    }
}
