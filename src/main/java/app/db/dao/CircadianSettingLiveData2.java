/*
 * Backs a LiveData with CircadianSetting rows. On its first compute it registers an invalidation
 * observer for that table with the DAO's database, then each compute runs the held statement and
 * maps every row to a DeviceSetting.
 */
package app.db.dao;

import android.database.Cursor;

import app.db.entity.DeviceSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

/**
 * Rebuilds the list of DeviceSetting rows from `CircadianSetting` each time compute() runs. The
 * statement is reused across runs and released only in finalize(), while the cursor is closed
 * after every run.
 */
public class CircadianSettingLiveData2 extends ComputableLiveData {
    /**
     * Stays null until the first compute(); after that it keeps one registered observer, which is
     * not removed in this class.
     */
    public InvalidationTracker.Observer observer;

    public final CircadianSettingDaoImpl database;

    /**
     * Supplied by the caller and reused by each compute(), so it is not released after a query.
     */
    public final RoomSQLiteQuery statement;

    public CircadianSettingLiveData2(CircadianSettingDaoImpl database1, Executor executor, RoomSQLiteQuery statement1) {
        super(executor);
        database = database1;
        statement = statement1;
    }

    @Override
    public Object compute() {
        // The null check keeps repeated compute() runs from adding more observers.
        if (observer == null) {
            observer = new TableInvalidationObserver2(this, "CircadianSetting");
            database.__db.getInvalidationTracker().addObserver(observer);
        }
        // Runs on the executor passed to the constructor, off the caller's thread.
        Cursor cursor = database.__db.query(statement);
        try {
            int index_createdAt = cursor.getColumnIndexOrThrow("createdAt");
            int index_updatedAt = cursor.getColumnIndexOrThrow("updatedAt");
            int index_serverUpdatedAt = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int index_id = cursor.getColumnIndexOrThrow("id");
            int index_markDeleted = cursor.getColumnIndexOrThrow("markDeleted");
            int index_syncState = cursor.getColumnIndexOrThrow("syncState");
            int index_circadianId = cursor.getColumnIndexOrThrow("circadianId");
            int index_deviceId = cursor.getColumnIndexOrThrow("deviceId");
            int index_enabled = cursor.getColumnIndexOrThrow("enabled");
            int index_settingFailed = cursor.getColumnIndexOrThrow("settingFailed");
            // getCount() only presizes the list; rows are still read with moveToNext().
            List<DeviceSetting> itemList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceSetting item = new DeviceSetting();
                item.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(index_createdAt) ? null : Long.valueOf(cursor.getLong(index_createdAt)));
                item.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(index_updatedAt) ? null : Long.valueOf(cursor.getLong(index_updatedAt)));
                item.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(index_serverUpdatedAt) ? null : Long.valueOf(cursor.getLong(index_serverUpdatedAt)));
                item.serverId = cursor.getLong(index_id);
                item.markDeleted = cursor.getInt(index_markDeleted) != 0;
                item.syncState = DbValueConverters.toSyncState(cursor.getInt(index_syncState));
                // The circadianId column is read into parentId.
                item.parentId = cursor.getLong(index_circadianId);
                item.deviceId = cursor.getLong(index_deviceId);
                item.enabled = cursor.getInt(index_enabled) != 0;
                item.settingFailed = cursor.getInt(index_settingFailed) != 0;
                itemList.add(item);
            }
            // With no rows the result is an empty list, not null.
            return itemList;
        } finally {
            // Only the cursor is closed here, because the statement is needed again.
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        // The statement is released only here, when the object is finalized.
        statement.release();
    }
}
