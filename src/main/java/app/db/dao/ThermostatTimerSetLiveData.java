/*
 * Keeps a LiveData list of ThermostatTimerSet rows current with that table. compute() runs on the
 * executor given to the constructor, and invalidate() makes ComputableLiveData run it again. The
 * first run hooks a SectorTableObserver2 into the invalidation tracker of the DAO's database. Each
 * run maps every row to a ThermostatTimerSet2 with its timestamps, sync state, sector id, name,
 * enabled flag and uuid.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatTimerSet2;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Runs a fixed ThermostatTimerSet query on each compute() call and returns every row as a
 * ThermostatTimerSet2. The statement is reused for all runs.
 */
public class ThermostatTimerSetLiveData extends ComputableLiveData {
    public InvalidationTracker.Observer observer;
    /**
     * The DAO whose database field provides the invalidation tracker and the query connection.
     */
    public final ThermostatTimerSetDaoImpl database;
    public final RoomSQLiteQuery statement;

    public ThermostatTimerSetLiveData(ThermostatTimerSetDaoImpl dao, Executor queryExecutor, RoomSQLiteQuery statement) {
        super(queryExecutor);
        this.database = dao;
        this.statement = statement;
    }

    @Override
    public Object compute() {
        // Registered once, on the first compute() call, against the ThermostatTimerSet table. The null
        // check prevents duplicate registration.
        if (this.observer == null) {
            this.observer = new SectorTableObserver2(this, "ThermostatTimerSet");
            this.database.database.getInvalidationTracker().addObserver(this.observer);
        }
        ArrayList _result;
        // Runs the same statement each time, with the arguments it already holds.
        Cursor _cursor = this.database.database.query(this.statement);
        try {
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
            int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            // Sized to the row count; no rows give an empty list, not null.
            _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ThermostatTimerSet2 _item = new ThermostatTimerSet2();
                // Left null for a NULL column; otherwise the long from getLong is autoboxed into
                // it before fromTimestamp converts it.
                Long serverUpdatedAt = null;
                Long createdAt = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfCreatedAt));
                _item.createdAt = DbValueConverters.fromTimestamp(createdAt);
                _item.updatedAt = DbValueConverters.fromTimestamp(_cursor.isNull(_cursorIndexOfUpdatedAt) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfUpdatedAt)));
                if (!_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    serverUpdatedAt = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(serverUpdatedAt);
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                // 0 reads as false and any other stored value as true, here and for enabled.
                _item.markDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
                // name and uuid are read as strings and stay null when their columns are NULL.
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.enabled = _cursor.getInt(_cursorIndexOfEnabled) != 0;
                _item.uuid = _cursor.getString(_cursorIndexOfUuid);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor whether mapping finishes or throws; the statement is kept for
            // later runs.
            _cursor.close();
        }
    }

    @Override
    public void finalize() {
        // statement is shared by every compute() call, so it is released only here.
        this.statement.release();
    }
}
