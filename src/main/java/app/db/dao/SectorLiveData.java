/*
 * Loads household records as LiveData. compute() runs the query held in query against
 * database.__db and maps each cursor row, read from columns such as uuid, name, role and
 * lastSyncTimeDateTime, into a Household object. Before the first load it registers an
 * invalidation observer for the Sector table through addWeakObserver and keeps it in
 * sectorObserver. The same query object serves every recompute and is released in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.Household;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class SectorLiveData extends ComputableLiveData {
    /**
     * Supplies __db, the database used both for the invalidation tracker and for running query.
     */
    public final SectorDaoImpl database;
    public final RoomSQLiteQuery query;

    public SectorLiveData(SectorDaoImpl db, Executor executor, RoomSQLiteQuery roomQuery){
        super(executor);
        database = db;
        query = roomQuery;
    }

    /**
     * The tracker received this observer through addWeakObserver, so this field is what keeps it
     * strongly reachable while this LiveData lives; clearing it could let the observer be
     * collected and stop invalidations.
     */
    public InvalidationTracker.Observer sectorObserver;

    @Override
    public List<Household> compute() {
        // Built only on the first call and kept in the field, so later loads reuse one instance
        // instead of handing another to database.__db.getInvalidationTracker().addWeakObserver.
        if (sectorObserver == null) {
            sectorObserver = new SecondTableInvalidationObserver(this, "Sector");
            database.__db.getInvalidationTracker().addWeakObserver(sectorObserver);
        }
        Cursor _cursor = database.__db.query(query);
        try {
            // All thirteen columns must be present in the query's result; getColumnIndexOrThrow
            // throws IllegalArgumentException on the first one that is missing, before any row is
            // read.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfNetworkPassphrase = _cursor.getColumnIndexOrThrow("networkPassphrase");
            final int _cursorIndexOfIconId = _cursor.getColumnIndexOrThrow("iconId");
            final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("role");
            final int _cursorIndexOfHouseholdId = _cursor.getColumnIndexOrThrow("householdId");
            final int _cursorIndexOfLastSyncTimeDateTime = _cursor.getColumnIndexOrThrow("lastSyncTimeDateTime");
            // Pre-sized to the row count; zero rows return an empty list.
            final List<Household> _result = new ArrayList<Household>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Household _item;
                _item = new Household();
                final Long _tmp;
                // A timestamp column holding NULL reaches fromTimestamp as a null Long rather than
                // as a number.
                if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _item.createdAt = DbValueConverters.fromTimestamp(_tmp);
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);;
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
                // markDeleted is stored as an integer; any nonzero value, such as 1, reads as
                // true.
                _item.markDeleted = (_tmp_3 != 0);
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfSyncState);
                // syncState and role are stored as integer codes and decoded by
                // DbValueConverters.toSyncState and toRole.
                _item.syncState = DbValueConverters.toSyncState(_tmp_4);
                final String _tmp_5;
                _tmp_5 = _cursor.getString(_cursorIndexOfUuid);
                _item.uuid = _tmp_5;
                final String _tmp_6;
                _tmp_6 = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmp_6;
                final String _tmp_7;
                _tmp_7 = _cursor.getString(_cursorIndexOfNetworkPassphrase);
                _item.networkPassphrase = _tmp_7;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIconId);
                _item.iconId = _tmp_8;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfRole);
                _item.role = DbValueConverters.toRole(_tmp_9);
                _item.householdId = _cursor.getInt(_cursorIndexOfHouseholdId);
                // lastSyncTimeDateTime is kept as text in the table and parsed back into a date by
                // DateConverter.parseDate.
                _item.lastSyncTimeDateTime = DateConverter.parseDate(_cursor.getString(_cursorIndexOfLastSyncTimeDateTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping finishes or throws; only the cursor is closed here, and the
            // query is kept for the next compute().
            _cursor.close();
        }

    }

    @Override
    public void finalize() {
        query.release();
    }
}
