/*
 * Loads at most one CircadianProfile from a prepared Room query and loads it again whenever the
 * Circadian table changes. The first compute registers a CircadianTableObserver with the owning
 * DAO's invalidation tracker. That observer calls invalidate, which makes ComputableLiveData run
 * compute again. Unlike the list-returning live data, this one yields null when no row matches, so
 * observers must handle a null value.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.CircadianProfile;

import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class CircadianLiveData extends ComputableLiveData {
	public final RoomSQLiteQuery sqlQuery;
	public final CircadianDaoImpl owner;
	public InvalidationTracker.Observer observer;

	public CircadianLiveData(CircadianDaoImpl dao, Executor taskExecutor, RoomSQLiteQuery querySql) {
		super(taskExecutor);
		owner = dao;
		sqlQuery = querySql;
	}

	@Override public Object compute() {
		// The observer is created once, on the first compute. addObserver registers it strongly,
		// unlike the weak registration used for ActionUser.
		if (observer == null) {
			observer = new CircadianTableObserver(this, "Circadian");
			owner.__db.getInvalidationTracker().addObserver(observer);
		}
		CircadianProfile item = null;
		final Cursor _cursor = owner.__db.query(sqlQuery);
		try {
			// Each column is resolved by name. A missing column makes getColumnIndexOrThrow throw
			// IllegalArgumentException.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("uuid");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
			final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
			final int _cursorIndexOfMode = _cursor.getColumnIndexOrThrow("mode");
			// Only the first row is mapped and any further rows are ignored. An empty result
			// leaves item null.
			if (_cursor.moveToFirst()) {
				item = new CircadianProfile();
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
				// Integer flags map to booleans: 0 is false and any other value is true, as with
				// enabled below.
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
				item.markDeleted = _tmp_3;
				item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				item.sectorId = _cursor.getLong(_cursorIndexOfTimerId);
				// getString passes SQL NULL through as null for uuid and name.
				item.uuid = _cursor.getString(_cursorIndexOfLabel);
				item.name = _cursor.getString(_cursorIndexOfName);
				item.slot = _cursor.getInt(_cursorIndexOfSlot);
				final boolean _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
				item.enabled = _tmp_4;
				item.mode = _cursor.getInt(_cursorIndexOfMode);
			}
		} finally {
			// Closing the cursor in finally frees it even when mapping throws partway through the
			// row.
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
