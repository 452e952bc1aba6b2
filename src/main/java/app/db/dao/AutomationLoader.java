/*
 * Loads the rows returned by the held query as a list of ThermostatTimerSet objects for a
 * ComputableLiveData, which runs compute() on the fetch executor passed to the constructor. The
 * first compute() registers an observer for the "Automation" table with the database's
 * invalidation tracker. Each compute() runs the same query object again and builds a new list. The
 * loader owns that query object and releases it only in finalize().
 */
package app.db.dao;

import android.database.Cursor;

import app.db.convert.DateConverter;
import app.db.entity.SyncableEntity;
import app.db.entity.ThermostatTimerSet;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;
import org.threeten.bp.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

public class AutomationLoader extends ComputableLiveData {

  /**
   * Only its database field is used here: it supplies both the invalidation tracker and the query
   * method.
   */
  public final AutomationDaoImpl database;

  public final RoomSQLiteQuery query;

  /**
   * Null until the first compute() creates it. The tracker holds observers only weakly, so this
   * field is what keeps the observer reachable for as long as the loader is.
   */
  public InvalidationTracker.Observer observer;

  public AutomationLoader(final AutomationDaoImpl database,
      Executor fetchExecutor, final RoomSQLiteQuery query) {
    super(fetchExecutor);
    this.database = database;
    this.query = query;
  }

  @Override
  public List<ThermostatTimerSet> compute() {
    // The null check means the observer is registered once, so repeated loads add no duplicate
    // observers.
    if (observer == null) {
      observer = new TriggerTableObserver(this, "Automation");
      database.database.getInvalidationTracker().addWeakObserver(observer);
    }
    // The finally below closes the cursor even when mapping a row throws, so no cursor is leaked
    // on a failed load.
    final Cursor cursor = database.database.query(query);
    try {
      // Indexes are looked up once per load, not once per row. getColumnIndexOrThrow throws
      // IllegalArgumentException if any named column is absent, so the query must select all
      // eleven.
      final int _cursorIndexOfCreatedAt = cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfUpdatedAt = cursor.getColumnIndexOrThrow("updatedAt");
      final int _cursorIndexOfServerUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
      final int _cursorIndexOfServerId = cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfMarkDeleted = cursor.getColumnIndexOrThrow("markDeleted");
      final int _cursorIndexOfSyncState = cursor.getColumnIndexOrThrow("syncState");
      // Column names and target fields differ here. sectorId fills localId, and lastTrigger is
      // read as a string and turned into pendingSync by DateConverter.parseDate.
      final int _cursorIndexOfLocalId = cursor.getColumnIndexOrThrow("sectorId");
      final int _cursorIndexOfPendingSync = cursor.getColumnIndexOrThrow("lastTrigger");
      final int _cursorIndexOfName = cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfUuid = cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfEnabled = cursor.getColumnIndexOrThrow("enabled");
      // Capacity comes from the row count. An empty result gives an empty list, never null.
      final List<ThermostatTimerSet> _result = new ArrayList<ThermostatTimerSet>(cursor.getCount());
      while (cursor.moveToNext()) {
        final ThermostatTimerSet _item;
        _item = new ThermostatTimerSet();
        final Date
            _tmpCreatedAt;
        final Long _tmp;
        // A NULL column reaches the converter as a null Long rather than depending on what getLong
        // returns for NULL.
        if (cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = DbValueConverters.fromTimestamp(_tmp);
        _item.createdAt = _tmpCreatedAt;
        final Date
            _tmpUpdatedAt;
        final Long _tmp_1;
        if (cursor.isNull(_cursorIndexOfUpdatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = cursor.getLong(_cursorIndexOfUpdatedAt);
        }
        _tmpUpdatedAt = DbValueConverters.fromTimestamp(_tmp_1);
        _item.updatedAt = _tmpUpdatedAt;
        final Date
            _tmpServerUpdatedAt;
        final Long _tmp_2;
        if (cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = cursor.getLong(_cursorIndexOfServerUpdatedAt);
        }
        _tmpServerUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
        _item.serverUpdatedAt = _tmpServerUpdatedAt;
        final long _tmpServerId;
        _tmpServerId = cursor.getLong(_cursorIndexOfServerId);
        _item.serverId = _tmpServerId;
        final boolean _tmpMarkDeleted;
        final int _tmp_3;
        _tmp_3 = cursor.getInt(_cursorIndexOfMarkDeleted);
        // Any nonzero stored value counts as true: 1 or 2 both give true, and only 0 gives false.
        _tmpMarkDeleted = _tmp_3 != 0;
        _item.markDeleted = _tmpMarkDeleted;
        final SyncableEntity.SyncState
            _tmpSyncState;
        final int _tmp_4;
        _tmp_4 = cursor.getInt(_cursorIndexOfSyncState);
        _tmpSyncState = DbValueConverters.toSyncState(_tmp_4);
        _item.syncState = _tmpSyncState;
        final long _tmpServerId_1;
        _tmpServerId_1 = cursor.getLong(_cursorIndexOfLocalId);
        _item.localId = _tmpServerId_1;
        final LocalDate
            _tmpPendingSync;
        final String _tmp_5;
        _tmp_5 = cursor.getString(_cursorIndexOfPendingSync);
        _tmpPendingSync = DateConverter.parseDate(_tmp_5);
        _item.pendingSync = _tmpPendingSync;
        final String _tmpName;
        _tmpName = cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final String _tmpUuid;
        _tmpUuid = cursor.getString(_cursorIndexOfUuid);
        _item.uuid = _tmpUuid;
        final boolean _tmpEnabled;
        final int _tmp_6;
        _tmp_6 = cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp_6 != 0;
        _item.enabled = _tmpEnabled;
        _result.add(_item);
      }
      return _result;
    } finally {
      cursor.close();
    }
  }

  /**
   * The query is released here rather than after each load because compute() runs it again on every
   * call.
   */
  @Override
  public void finalize() {
    query.release();
  }
}
