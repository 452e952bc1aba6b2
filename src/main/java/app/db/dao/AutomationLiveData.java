/*
 * Supplies a ComputableLiveData that reads one ThermostatTimerSet from a query and recomputes when
 * the Automation table changes. The first compute() registers an observer for that table with the
 * database's InvalidationTracker. Later runs reuse that observer and the same RoomSQLiteQuery,
 * which is released only in finalize(). Each run maps the cursor's first row, or yields null when
 * the query returns no rows.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.ThermostatTimerSet;

import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class AutomationLiveData extends ComputableLiveData
{
    public final AutomationDaoImpl dao;
    public final RoomSQLiteQuery query;
    /**
     * Stays null until the first compute(). The null check there makes registration happen only
     * once.
     */
    public InvalidationTracker.Observer observer;

    public AutomationLiveData(AutomationDaoImpl dao, Executor executor, RoomSQLiteQuery query)
    {
        super(executor);
        this.dao = dao;
        this.query = query;
    }

    public Object compute()
    {
        if (observer == null)
        {
            observer = new ScheduleTableObserver(this, "Automation");
            dao.database.getInvalidationTracker().addObserver(observer);
        }

        Object result = null;
        Cursor cursor = dao.database.query(query);
        try
        {
            int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
            // The sectorId column fills localId and the lastTrigger column fills pendingSync.
            // These pairs do not share a name, so both sides must be changed together.
            int _cursorIndexOfLocalId = cursor.getColumnIndexOrThrow("sectorId");
            int _cursorIndexOfPendingSync = cursor.getColumnIndexOrThrow("lastTrigger");
            int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
            int _cursorIndexOfEnabled = cursor.getColumnIndexOrThrow("enabled");
            // Only the first row is mapped. Any further rows are ignored, and an empty result
            // leaves result null.
            if (cursor.moveToFirst())
            {
                ThermostatTimerSet _result = new ThermostatTimerSet();
                final Long _tmpCreatedAt;
                if (cursor.isNull(_cursorIndexOfCreatedAt))
                {
                    _tmpCreatedAt = null;
                } else
                {
                    _tmpCreatedAt = cursor.getLong(_cursorIndexOfCreatedAt);
                }
                _result.createdAt = DbValueConverters.fromTimestamp(_tmpCreatedAt);
                final Long _tmpUpdatedAt;
                if (cursor.isNull(_cursorIndexOfUpdatedAt))
                {
                    _tmpUpdatedAt = null;
                } else
                {
                    _tmpUpdatedAt = cursor.getLong(_cursorIndexOfUpdatedAt);
                }
                _result.updatedAt = DbValueConverters.fromTimestamp(_tmpUpdatedAt);
                final Long _tmpServerUpdatedAt;
                if (cursor.isNull(_cursorIndexOfServerUpdatedAt))
                {
                    _tmpServerUpdatedAt = null;
                } else
                {
                    _tmpServerUpdatedAt = cursor.getLong(_cursorIndexOfServerUpdatedAt);
                }
                _result.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmpServerUpdatedAt);
                _result.serverId = cursor.getLong(_cursorIndexOfServerId);
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfMarkDeleted);
                _result.markDeleted = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfSyncState);
                _result.syncState = DbValueConverters.toSyncState(_tmp_1);
                _result.localId = cursor.getLong(_cursorIndexOfLocalId);
                final String _tmp_2;
                _tmp_2 = cursor.getString(_cursorIndexOfPendingSync);
                // lastTrigger is stored as text and parsed by DateConverter.parseDate, unlike the
                // three long-valued timestamps above.
                _result.pendingSync = DateConverter.parseDate(_tmp_2);
                _result.name = cursor.getString(_cursorIndexOfName);
                _result.uuid = cursor.getString(_cursorIndexOfUuid);
                final int _tmp_3;
                _tmp_3 = cursor.getInt(_cursorIndexOfEnabled);
                _result.enabled = _tmp_3 != 0;
                result = _result;
            }
        } finally
        {
            // Only the cursor is closed here. The query stays open for the next compute().
            cursor.close();
        }
        return result;
    }

    @Override
    public void finalize()
    {
        // The query is released here, the one point after which compute() can no longer reuse it.
        query.release();
    }
}
