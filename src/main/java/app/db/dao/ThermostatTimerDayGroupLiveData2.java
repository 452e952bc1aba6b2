/*
 * Loads every row of a prepared Room query as a list of ThermostatTimerDayGroup entities, on the
 * executor given to the constructor. The first compute registers an observer for the
 * "ThermostatTimerDayGroup" table with the database's invalidation tracker, and later computes
 * reuse it. The same query object serves every recompute and is released only at finalization.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ThermostatTimerDayGroup;
import androidx.lifecycle.ComputableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ThermostatTimerDayGroupLiveData2 extends ComputableLiveData {
	public final ThermostatTimerDayGroupDaoImpl daoImpl;
	public final RoomSQLiteQuery query;
	/**
	 * Stays null until the first compute, which creates and registers it exactly once.
	 */
	public InvalidationTracker.Observer observer;

	public ThermostatTimerDayGroupLiveData2(final ThermostatTimerDayGroupDaoImpl daoImpl,
	                                 final Executor executor,
	                                 final RoomSQLiteQuery query) {
		super(executor);
		this.daoImpl = daoImpl;
		this.query = query;
	}

	@Override
	public Object compute() {
		if (this.observer == null) {
			this.observer = new InvalidationObserverThree(this, "ThermostatTimerDayGroup");
			daoImpl.__db.getInvalidationTracker().addObserver(this.observer);
		}
		// Runs on the executor thread, and the finally block below closes the cursor on every
		// path, including exceptions.
		final Cursor _cursor = daoImpl.__db.query(query);
		try {
			// Column positions are looked up by name on each compute, so a missing column throws
			// IllegalArgumentException before any row is read.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfTimerSetId = _cursor.getColumnIndexOrThrow("timerSetId");
			final int _cursorIndexOfWeekday = _cursor.getColumnIndexOrThrow("weekday");
			final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
			// Sized to the row count; a query with no rows returns an empty list, not null.
			final List<ThermostatTimerDayGroup> _result = new ArrayList<ThermostatTimerDayGroup>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final ThermostatTimerDayGroup _item;
				_item = new ThermostatTimerDayGroup();
				final Long _tmp;
				// A SQL NULL timestamp reaches the converter as a null Long rather than being read
				// as 0.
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
				final int _tmp_3;
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted);
				// Any nonzero stored value is true, so 1 and 5 both give true and only 0 gives
				// false.
				_item.markDeleted = _tmp_3 != 0;
				_item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				_item.timerSetId = _cursor.getLong(_cursorIndexOfTimerSetId);
				_item.weekday = _cursor.getInt(_cursorIndexOfWeekday);
				// groupId is read as text, unlike the numeric timerSetId and weekday columns.
				_item.groupId = _cursor.getString(_cursorIndexOfGroupId);
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}

	@Override
	public void finalize() {
		// compute reuses the query on every recompute, so it is released only when this object is
		// collected.
		query.release();
	}
}
