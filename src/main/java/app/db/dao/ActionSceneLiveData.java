/*
 * Turns the rows of one Room query into a list of ActionScene objects for a ComputableLiveData
 * whose compute() runs on the executor passed to the constructor. The first compute() registers an
 * InvalidationObserver for the ActionScene table with the invalidation tracker of the DAO's
 * database. Every call then opens a cursor, looks up column indexes by name, copies each row into
 * a new object and closes the cursor. The same query object serves every run and is released only
 * from finalize.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ActionScene;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Rebuilds the ActionScene list from one query each time compute() runs. The query runs against the
 * database held by the given ActionSceneDaoImpl.
 */
public class ActionSceneLiveData extends ComputableLiveData{

    /**
     * DAO whose database field supplies both the invalidation tracker and the query execution used
     * by compute().
     */
    public final ActionSceneDaoImpl database;
    /**
     * Reused unchanged by every compute() call.
     */
    public final RoomSQLiteQuery query;
    /**
     * Null until the first compute() call.
     */
    public InvalidationTracker.Observer observer;

    public ActionSceneLiveData(ActionSceneDaoImpl db, Executor executor, RoomSQLiteQuery roomQuery){
        super(executor);
        database = db;
        query = roomQuery;
    }

    // Registers the table observer on first use, then maps every row of the query to an ActionScene.
    @Override
    public Object compute() {
        // Checked on every run so this instance adds only one observer to the tracker.
        if(observer == null){
            observer = new InvalidationObserver(this, "ActionScene");
            database.database.getInvalidationTracker().addObserver(observer);
        }
        // Runs synchronously on the thread calling compute(), which is the executor thread when
        // ComputableLiveData drives it.
        Cursor _cursor = database.database.query(query);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if the result has no column of
            // that name; this happens inside the try, so the cursor is still closed.
            final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
            // The column named id fills serverId.
            final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
            final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
            final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
            final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
            // Presized to the row count; a query with no rows gives an empty list, never null.
            final List<ActionScene> _result = new ArrayList<ActionScene>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ActionScene _item;
                _item = new ActionScene();
                final Long _tmp;
                // The isNull check keeps a NULL timestamp as a null Long, because Cursor.getLong
                // would read NULL as 0.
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
                _item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
                _item.serverId = _cursor.getLong(_cursorIndexOfServerId);
                final boolean _tmpMarkDeleted;
                // Any non-zero value, such as 1, gives true; 0, or NULL read as 0, gives false.
                _tmpMarkDeleted = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
                _item.markDeleted = _tmpMarkDeleted;
                // Sync state is stored as an int and mapped back through DbValueConverters.
                _item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
                _item.actionId = _cursor.getLong(_cursorIndexOfActionId);
                _item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor on a normal return and on any exception.
            _cursor.close();
        }
    }

    /**
     * Runs only when the garbage collector finalizes this object; RoomSQLiteQuery.release returns
     * the query to Room's shared pool.
     */
    @Override
    public void finalize() {
        query.release();
    }
}
