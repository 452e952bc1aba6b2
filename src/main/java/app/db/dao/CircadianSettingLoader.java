/*
 * Loads every row of a prepared Room query as a list of DeviceSetting objects and publishes it as
 * a ComputableLiveData value that is rebuilt whenever the CircadianSetting, Circadian or Sector
 * tables change. The first compute call registers a CircadianSettingObserver with the database's
 * invalidation tracker. That observer calls invalidate on this loader, which makes
 * ComputableLiveData run compute again on the executor given to the constructor. Every run reuses
 * the same query object, which is released only when the loader is finalized.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.DeviceSetting;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class CircadianSettingLoader extends ComputableLiveData {
   public final CircadianSettingDaoImpl database;
   public final RoomSQLiteQuery query;
   /**
    * Null until the first compute. Once set it stays in place for the loader's lifetime, so later
    * runs skip registration and no duplicate observers are added to the tracker.
    */
   public InvalidationTracker.Observer observer;

   public CircadianSettingLoader(CircadianSettingDaoImpl dao, Executor executor, RoomSQLiteQuery statement) {
      super(executor);
      this.database = dao;
      this.query = statement;
   }

   @Override
   public Object compute() {
      Object newObserver;
      if(this.observer == null) {
         // Listing Circadian and Sector as well as CircadianSetting means a write to any of these
         // three tables marks the list stale, not only writes to the setting rows themselves.
         newObserver = new CircadianSettingObserver(this, "CircadianSetting", "Circadian", "Sector");
         this.observer = (InvalidationTracker.Observer)newObserver;
         this.database.__db.getInvalidationTracker().addObserver((InvalidationTracker.Observer)newObserver);
      }

      // Each recompute opens a fresh cursor over the same shared query, on the executor thread
      // that ComputableLiveData uses for compute.
      Cursor cursor = this.database.__db.query(this.query);

      Object result;
      try {
         // Column positions are looked up once, before the loop. A column missing from the result
         // makes getColumnIndexOrThrow throw, and the finally block still closes the cursor.
         int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
         int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
         int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
         int idIndex = cursor.getColumnIndexOrThrow("id");
         int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
         int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
         int circadianIdIndex = cursor.getColumnIndexOrThrow("circadianId");
         int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
         int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
         int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
         // Sized to the row count. A query with no rows yields an empty list, never null.
         ArrayList settings = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            DeviceSetting setting = new DeviceSetting();
            Long timestamp;
            if(cursor.isNull(createdAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(createdAtIndex));
            }

            setting.createdAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(updatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(updatedAtIndex));
            }

            setting.updatedAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(serverUpdatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(serverUpdatedAtIndex));
            }

            setting.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
            // The row's id column is stored as serverId and circadianId as parentId, so callers
            // must use these field names rather than the column names.
            setting.serverId = cursor.getLong(idIndex);
            boolean failedDefault = false;
            boolean flag;
            // Any non-zero integer counts as true, so a stored 1 or 2 both give true and only 0
            // gives false.
            if(cursor.getInt(markDeletedIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            setting.markDeleted = flag;
            setting.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
            setting.parentId = cursor.getLong(circadianIdIndex);
            setting.deviceId = cursor.getLong(deviceIdIndex);
            if(cursor.getInt(enabledIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            setting.enabled = flag;
            // settingFailed starts from false and flips only on a non-zero value, the same rule
            // the other flags follow.
            int failedValue = cursor.getInt(settingFailedIndex);
            flag = failedDefault;
            if(failedValue != 0) {
               flag = true;
            }

            setting.settingFailed = flag;
            settings.add(setting);
         }

         result = settings;
      } finally {
         // Closing here frees the cursor whether the mapping finished or threw part way through.
         cursor.close();
      }

      return result;
   }

   @Override
   public void finalize() {
      // Returns the statement to Room's query pool when the loader is garbage-collected, so the
      // query field must not be used after this.
      this.query.release();
   }
}
