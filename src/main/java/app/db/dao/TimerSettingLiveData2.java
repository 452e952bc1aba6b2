/*
 * Loads every row of a prepared Room query as a list of TimerSetting entities, on the executor
 * passed in. The first compute adds an observer for the "TimerSetting" table to the database's
 * invalidation tracker, and later computes reuse it. Integer columns are decoded into enum-like
 * values through DbValueConverters and HeatingMode.get. The query lives as long as this object and
 * is released at finalization.
 */
package app.db.dao;

import android.database.Cursor;

import app.control.HeatingMode;
import app.db.entity.TimerSetting;
import androidx.lifecycle.ComputableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

public class TimerSettingLiveData2 extends ComputableLiveData {
	public final TimerSettingDaoImpl daoImpl;
	public final RoomSQLiteQuery query;
	/**
	 * Stays null until the first compute, which creates and registers it exactly once.
	 */
	public InvalidationTracker.Observer observer;

	public TimerSettingLiveData2(final TimerSettingDaoImpl daoImpl,
	                      final Executor executor,
	                      final RoomSQLiteQuery query) {
		super(executor);
		this.daoImpl = daoImpl;
		this.query = query;
	}

	@Override
	public Object compute() {
		if (this.observer == null) {
			this.observer = new InvalidationObserverFour(this, "TimerSetting");
			daoImpl.__db.getInvalidationTracker().addObserver(this.observer);
		}
		// Runs on the executor thread, and the finally block closes the cursor whether mapping
		// succeeds or throws.
		final Cursor _cursor = daoImpl.__db.query(query);
		try {
			// All fifteen column positions are resolved by name on each compute; one missing
			// column throws IllegalArgumentException before any row is mapped.
			final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
			final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
			final int _cursorIndexOfServerUpdatedAt = _cursor.getColumnIndexOrThrow("serverUpdatedAt");
			final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("id");
			final int _cursorIndexOfMarkDeleted = _cursor.getColumnIndexOrThrow("markDeleted");
			final int _cursorIndexOfSyncState = _cursor.getColumnIndexOrThrow("syncState");
			final int _cursorIndexOfTimerId = _cursor.getColumnIndexOrThrow("timerId");
			final int _cursorIndexOfDeviceId = _cursor.getColumnIndexOrThrow("deviceId");
			final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
			final int _cursorIndexOfWarmWhite = _cursor.getColumnIndexOrThrow("warmWhite");
			final int _cursorIndexOfPower = _cursor.getColumnIndexOrThrow("power");
			final int _cursorIndexOfEnabled = _cursor.getColumnIndexOrThrow("enabled");
			final int _cursorIndexOfSettingFailed = _cursor.getColumnIndexOrThrow("settingFailed");
			final int _cursorIndexOfCircadianEnabled = _cursor.getColumnIndexOrThrow("circadianEnabled");
			final int _cursorIndexOfTargetThreshold = _cursor.getColumnIndexOrThrow("targetThreshold");
			// Sized to the row count; no matching rows gives an empty list, never null.
			final List<TimerSetting> _result = new ArrayList<TimerSetting>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final TimerSetting _item;
				_item = new TimerSetting();
				final Long _tmp;
				// SQL NULL becomes a null Long for the converter instead of a 0 timestamp.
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
				_item.markDeleted = _tmp_3 != 0;
				_item.syncState = DbValueConverters.toSyncState(_cursor.getInt(_cursorIndexOfSyncState));
				_item.timerId = _cursor.getLong(_cursorIndexOfTimerId);
				_item.deviceId = _cursor.getLong(_cursorIndexOfDeviceId);
				_item.level = _cursor.getInt(_cursorIndexOfLevel);
				_item.warmWhite = _cursor.getInt(_cursorIndexOfWarmWhite);
				// The stored integer for power is decoded by toPowerState, not stored as a raw
				// int.
				_item.power = DbValueConverters.toPowerState(_cursor.getInt(_cursorIndexOfPower));
				final int _tmp_4;
				_tmp_4 = _cursor.getInt(_cursorIndexOfEnabled);
				// Like settingFailed and circadianEnabled below, any nonzero value is true: 1 or 3
				// gives true, and only 0 gives false.
				_item.enabled = _tmp_4 != 0;
				final int _tmp_5;
				_tmp_5 = _cursor.getInt(_cursorIndexOfSettingFailed);
				_item.settingFailed = _tmp_5 != 0;
				final int _tmp_6;
				_tmp_6 = _cursor.getInt(_cursorIndexOfCircadianEnabled);
				_item.circadianEnabled = _tmp_6 != 0;
				// targetThreshold is decoded from its stored integer by HeatingMode.get.
				_item.targetThreshold = HeatingMode.get(_cursor.getInt(_cursorIndexOfTargetThreshold));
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
