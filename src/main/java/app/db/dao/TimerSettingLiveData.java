/*
 * Loads every TimerSetting row matched by a prepared Room query as LiveData, computed on the
 * supplied executor. The first compute registers one observer built from this instance and both
 * the TimerSetting and Timer table names with the database's invalidation tracker. Each compute
 * maps all cursor rows into TimerSetting objects, converting timestamps, sync state and power
 * through DbValueConverters and the threshold through HeatingMode.get, then closes the cursor. The
 * query is released when the object is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.control.HeatingMode;
import app.db.entity.TimerSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class TimerSettingLiveData extends ComputableLiveData<List<TimerSetting>> {

    public final TimerSettingDaoImpl database;
    public final RoomSQLiteQuery query;
    public InvalidationTracker.Observer observer;

    public TimerSettingLiveData(final TimerSettingDaoImpl database, final Executor executor, final RoomSQLiteQuery query) {
        super(executor);
        this.database = database;
        this.query = query;
    }

    @Override
    public List<TimerSetting> compute() {
        if (observer == null) {
            // Both table names go to a single observer instance, and the field is assigned before
            // addObserver so later computes skip registration.
            observer = new ZoneTableObserver(this, "TimerSetting", "Timer");
            database.__db.getInvalidationTracker().addObserver(observer);
        }

        // Stays null only if the query or a column lookup throws; an empty result yields an empty
        // list.
        List<TimerSetting> entities = null;

        final Cursor cursor = database.__db.query(query);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent from the
            // result, aborting the whole compute.
            final int indexCreated = cursor.getColumnIndexOrThrow("createdAt");
            final int indexUpdated = cursor.getColumnIndexOrThrow("updatedAt");
            final int indexServerUpdated = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            final int indexServerId = cursor.getColumnIndexOrThrow("id");
            final int indexDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            final int indexState = cursor.getColumnIndexOrThrow("syncState");

            final int indexTimerId = cursor.getColumnIndexOrThrow("timerId");
            final int indexDeviceId = cursor.getColumnIndexOrThrow("deviceId");

            final int indexLevel = cursor.getColumnIndexOrThrow("level");
            final int indexWarmWhite = cursor.getColumnIndexOrThrow("warmWhite");
            final int indexPower = cursor.getColumnIndexOrThrow("power");

            final int indexEnabled = cursor.getColumnIndexOrThrow("enabled");
            final int indexSettingFailed = cursor.getColumnIndexOrThrow("settingFailed");

            final int indexCircadian = cursor.getColumnIndexOrThrow("circadianEnabled");

            final int indexThreshold = cursor.getColumnIndexOrThrow("targetThreshold");

            // getCount() presizes the list, e.g. 5 rows give capacity 5 and no regrowth while
            // adding.
            entities = new ArrayList<>(cursor.getCount());
            TimerSetting entity;
            Long longVal;

            while (cursor.moveToNext()) {
                entity = new TimerSetting();

                // A null timestamp column is handed to the converter as null instead of being read
                // as 0.
                longVal = cursor.isNull(indexCreated) ? null : cursor.getLong(indexCreated);
                entity.createdAt = DbValueConverters.fromTimestamp(longVal);

                longVal = cursor.isNull(indexUpdated) ? null : cursor.getLong(indexUpdated);
                entity.updatedAt = DbValueConverters.fromTimestamp(longVal);

                longVal = cursor.isNull(indexServerUpdated) ? null : cursor.getLong(indexServerUpdated);
                entity.serverUpdatedAt = DbValueConverters.fromTimestamp(longVal);

                entity.serverId = cursor.getLong(indexServerId);
                entity.markDeleted = cursor.getInt(indexDeleted) != 0;
                entity.syncState = DbValueConverters.toSyncState(cursor.getInt(indexState));

                entity.timerId = cursor.getLong(indexTimerId);
                entity.deviceId = cursor.getLong(indexDeviceId);

                entity.level = cursor.getInt(indexLevel);
                entity.warmWhite = cursor.getInt(indexWarmWhite);
                entity.power = DbValueConverters.toPowerState(cursor.getInt(indexPower));

                // Flags are stored as integers; 0 is false and any other value, e.g. 1, is true.
                entity.enabled = cursor.getInt(indexEnabled) != 0;
                entity.settingFailed = cursor.getInt(indexSettingFailed) != 0;

                entity.circadianEnabled = cursor.getInt(indexCircadian) != 0;

                entity.targetThreshold = HeatingMode.get(cursor.getInt(indexThreshold));

                entities.add(entity);
            }

        } finally {
            // Closing in finally means a missing column or a failing conversion still releases the
            // cursor.
            cursor.close();
        }

        return entities;
    }

    @Override
    public void finalize() {
        // Hands the query back to Room's shared pool once this object is finalized.
        query.release();
    }

}
