/*
 * Loads at most one ThermostatTimerSet2 from a prepared Room query and loads it again when the
 * ThermostatTimerSet table changes. The first compute registers a ThirdTableObserver with the
 * owning DAO's invalidation tracker, using addObserver. The query object is held until finalize
 * releases it. When the query matches no row, the emitted value is null.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatTimerSet2;

import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ThermostatTimerLiveData2 extends ComputableLiveData {
	public final RoomSQLiteQuery sqlQuery;
	public final ThermostatTimerSetDaoImpl owner;
	public InvalidationTracker.Observer observer;

	public ThermostatTimerLiveData2(ThermostatTimerSetDaoImpl dao, Executor taskExecutor,
			RoomSQLiteQuery querySql) {
		super(taskExecutor);
		owner = dao;
		sqlQuery = querySql;
	}

	@Override public Object compute() {
		// The observer is created once, on the first compute, and is registered strongly with the
		// tracker.
		if (observer == null) {
			observer = new ThirdTableObserver(this, "ThermostatTimerSet");
			owner.database.getInvalidationTracker().addObserver(observer);
		}
		ThermostatTimerSet2 item = null;
		final Cursor _cursor = owner.database.query(sqlQuery);
		try {
			// Columns are resolved by name once per compute. A query missing any of these ten
			// columns makes getColumnIndexOrThrow throw.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSectorId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
			final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
			// Only the first row is mapped and later rows are ignored. An empty cursor leaves item
			// null.
			if (_cursor.moveToFirst()) {
				item = new ThermostatTimerSet2();
				final Long _tmp;
				// Nullable timestamps are boxed so that SQL NULL stays null through fromTimestamp.
				if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
					_tmp = null;
				} else {
					_tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
				}
				item.createdAt = DbValueConverters.fromTimestamp(_tmp);
				final Long _tmp_1;
				if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
					_tmp_1 = null;
				} else {
					_tmp_1 = _cursor.getLong(_cursorIndexOfUpdatedAt);
				}
				item.updatedAt = DbValueConverters.fromTimestamp(_tmp_1);
				final Long _tmp_2;
				if (_cursor.isNull(_cursorIndexOfServerUpdatedAt)) {
					_tmp_2 = null;
				} else {
					_tmp_2 = _cursor.getLong(_cursorIndexOfServerUpdatedAt);
				}
				item.serverUpdatedAt = DbValueConverters.fromTimestamp(_tmp_2);
				item.serverId = _cursor.getLong(_cursorIndexOfServerId);
				final boolean _tmp_3;
				// markDeleted and enabled are stored as integers, and any nonzero value, such as
				// 1, means true.
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
				item.markDeleted = _tmp_3;
				item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				item.sectorId = _cursor.getLong(_cursorIndexOfSectorId);
				// getString passes SQL NULL through as null for name and uuid.
				item.name = _cursor.getString(_cursorIndexOfName);
				final boolean _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
				item.enabled = _tmp_4;
				item.uuid = _cursor.getString(_cursorIndexOfUuid);
			}
		} finally {
			// The cursor is closed in finally, so it is freed even when mapping throws.
			_cursor.close();
		}
		return item;
	}

	/**
	 * Releases the pooled query object at garbage collection.
	 */
	@Override public void finalize() {
		sqlQuery.release();
	}
}
