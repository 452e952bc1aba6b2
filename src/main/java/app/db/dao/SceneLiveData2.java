package app.db.dao;

import android.database.Cursor;

import app.db.entity.Scene;
import androidx.lifecycle.ComputableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Reads every row of the query into a list of Scene, watching the "Scene" table.
 */
public class SceneLiveData2 extends ComputableLiveData {
	public final SceneDaoImpl daoImpl;
	public final RoomSQLiteQuery query;
	public InvalidationTracker.Observer observer;

	public SceneLiveData2(
			final SceneDaoImpl daoImpl,
			final Executor executor,
			final RoomSQLiteQuery query
	) {
		super(executor);
		this.daoImpl = daoImpl;
		this.query = query;
	}

	@Override
	public Object compute() {
		// Created and handed over only on the first run, so it is never added twice.
		if (observer == null) {
			observer = new InvalidationObserverTwo(this, "Scene");
			daoImpl.__db.getInvalidationTracker().addObserver(observer);
		}
		// Closed in the finally block even when a column lookup or read throws.
		final Cursor _cursor = daoImpl.__db.query(query);
		try {
			// Positions are resolved once per run; a missing column throws before any row is read.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			// deviceId comes from the "sectorId" column and sceneId from "groupId".
			final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("sectorId");
			final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("groupId");
			final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
			final int _cursorIndexOfSlot = _cursor.getColumnIndexOrThrow("slot");
			final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
			final int _cursorIndexOfDelay = _cursor.getColumnIndexOrThrow("delay");
			final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
			final List<Scene> _result = new ArrayList<Scene>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final Scene _item;
				_item = new Scene();
				final Long _tmp;
				// A NULL timestamp is passed on as null, not read as a number.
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
				// Any non-zero value is true: 0 gives false, 1 or 2 give true.
				_item.markDeleted = _tmp_3 != 0;
				_item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				_item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
				_item.sceneId = _cursor.isNull(_cursorIndexOfSceneId) ? null : _cursor.getLong(_cursorIndexOfSceneId);
				_item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
				_item.slot = _cursor.getInt(_cursorIndexOfSlot);
				_item.name = _cursor.getString(_cursorIndexOfName);
				_item.delay = _cursor.getInt(_cursorIndexOfDelay);
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
				_item.enabled = _tmp_4 != 0;
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
		}
	}

	@Override
	public void finalize() {
		query.release();
	}
}
