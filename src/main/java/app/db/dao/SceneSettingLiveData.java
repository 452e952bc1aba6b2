/*
 * Maps every row of a prepared Room query into a SceneSetting list. The first compute registers a
 * SceneSettingTableObserver for the SceneSetting table with the owning DAO's invalidation tracker.
 * Stored integers become enums and flags through DbValueConverters, HeatingMode.get and nonzero
 * tests. The query object is held until finalize releases it.
 */
package app.db.dao;

import android.database.Cursor;

import app.control.HeatingMode;
import app.db.entity.SceneSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class SceneSettingLiveData extends ComputableLiveData {
	public final RoomSQLiteQuery sqlQuery;
	public final SceneSettingDaoImpl owner;
	public InvalidationTracker.Observer observer;

	public SceneSettingLiveData(SceneSettingDaoImpl dao, Executor taskExecutor, RoomSQLiteQuery querySql) {
		super(taskExecutor);
		owner = dao;
		sqlQuery = querySql;
	}

	@Override public Object compute() {
		// The observer is created only on the first compute. addObserver registers it strongly
		// with the tracker.
		if (observer == null) {
			observer = new SceneSettingTableObserver(this, "SceneSetting");
			owner.__db.getInvalidationTracker().addObserver(observer);
		}
		List<SceneSetting> item = null;
		final Cursor _cursor = owner.__db.query(sqlQuery);
		try {
			// Column indices are resolved by name once per compute. Any of these sixteen columns
			// missing from the query makes getColumnIndexOrThrow throw.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfSceneId = _cursor.getColumnIndexOrThrow("sceneId");
			final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
			final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
			final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
			final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
			final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
			final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
			final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
			final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
			final int _cursorIndexOfSceneNumber = _cursor.getColumnIndexOrThrow("sceneNumber");
			// The list is sized to the row count. Zero rows give an empty list, never null.
			item = new ArrayList<SceneSetting>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final SceneSetting _item;
				_item = new SceneSetting();
				final Long _tmp;
				// Timestamps are boxed Longs, so SQL NULL reaches fromTimestamp as null instead of
				// 0.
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
				// Integer flags such as markDeleted, enabled, circadianEnabled and settingFailed
				// read as true for any nonzero value, such as 1.
				_tmp_3 = _cursor.getInt(_cursorIndexOfMarkDeleted) != 0;
				_item.markDeleted = _tmp_3;
				_item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				// sceneId is the only id checked for NULL here, so a missing scene stays null.
				// deviceId is read as a primitive long with no null check.
				if (_cursor.isNull(_cursorIndexOfSceneId)) {
					_item.sceneId = null;
				} else {
					_item.sceneId = _cursor.getLong(_cursorIndexOfSceneId);
				}
				_item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
				_item.level = _cursor.getInt(_cursorIndexOfLevel);
				// power is stored as an integer and decoded by DbValueConverters.toPowerState.
				_item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
				final boolean _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfEnabled) != 0;
				_item.enabled = _tmp_4;
				// warmWhite is assigned through its setter rather than by a direct field write.
				_item.setWarmWhite(_cursor.getInt(_cursorIndexOfWarmWhite));
				final boolean _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfCircadianEnabled) != 0;
				_item.circadianEnabled = _tmp_5;
				// targetThreshold is stored as an integer code and mapped back by HeatingMode.get.
				_item.targetThreshold = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
				final boolean _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfSettingFailed) != 0;
				_item.settingFailed = _tmp_6;
				_item.sceneNumber = _cursor.getInt(_cursorIndexOfSceneNumber);
				item.add(_item);
			}
		} finally {
			// The cursor is closed in finally even when a converter or column lookup throws.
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
