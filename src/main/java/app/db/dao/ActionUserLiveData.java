/*
 * Loads all ActionUser rows returned by a prepared Room query as a list, and loads them again
 * whenever the ActionUser table changes. On the first compute it registers an
 * ActionUserTableObserver as a weak observer with the owning DAO's database tracker. That observer
 * invalidates this live data, and ComputableLiveData then runs compute again on the task executor.
 * The query object is held for the life of this instance.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.ActionUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class ActionUserLiveData extends ComputableLiveData {
	public final RoomSQLiteQuery sqlQuery;
	public final ActionUserDao owner;
	public InvalidationTracker.Observer observer;

	public ActionUserLiveData(ActionUserDao dao, Executor taskExecutor, RoomSQLiteQuery querySql) {
		super(taskExecutor);
		owner = dao;
		sqlQuery = querySql;
	}

	@Override public Object compute() {
		// The observer is created only on the first compute. The registration is weak, so the
		// observer field is what keeps it reachable while this live data exists.
		if (observer == null) {
			observer = new  ActionUserTableObserver(this, "ActionUser");
			owner.database.getInvalidationTracker().addWeakObserver(observer);
		}
		List<ActionUser> item = null;
		final Cursor _cursor = owner.database.query(sqlQuery);
		try {
			// Column indices are looked up by name once per compute. getColumnIndexOrThrow throws
			// if the query leaves out any of these columns, for example a query that selects only
			// id.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfMemberId = _cursor.getColumnIndexOrThrow("memberId");
			final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
			// The list is sized to the row count. An empty result gives an empty list, not null.
			item = new ArrayList<ActionUser>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final ActionUser _item;
				_item = new ActionUser();
				final Long _tmp;
				// Nullable timestamp columns are read as a boxed Long, so SQL NULL reaches the
				// converter as null rather than as 0.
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
				final boolean _tmp_3;
				// markDeleted is stored as an integer. Any nonzero value, such as 1 or 2, reads as
				// true.
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
				_item.markDeleted = _tmp_3;
				_item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				_item.memberId = _cursor.getLong(_cursorIndexOfMemberId);
				_item.actionId = _cursor.getLong(_cursorIndexOfActionId);
				item.add(_item);
			}
		} finally {
			// The cursor is closed in finally, so it is released even when a column lookup throws.
			_cursor.close();
		}
		return item;
	}

	/**
	 * Returns the pooled query object when this live data is garbage collected.
	 */
	@Override public void finalize() {
		sqlQuery.release();
	}
}
