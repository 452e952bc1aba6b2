/*
 * Loads each row of a prepared Room query as a GroupDevice and publishes the list through
 * ComputableLiveData, recomputing it whenever the GroupDevice table changes. On its first compute
 * it creates a GroupDeviceObserver for that table and adds it to the database's invalidation
 * tracker. Each invalidation calls back into invalidate, which schedules compute again on the
 * executor given to the constructor. The prepared query is reused by every run and released in
 * finalize.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.GroupDevice;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class GroupDeviceLoader extends ComputableLiveData {
   public final GroupDeviceDaoImpl database;
   public final RoomSQLiteQuery query;
   /**
    * Null until the first compute registers an observer. After that it is never replaced, so
    * registration happens once per loader.
    */
   public InvalidationTracker.Observer observer;

   public GroupDeviceLoader(GroupDeviceDaoImpl dao, Executor executor, RoomSQLiteQuery statement) {
      super(executor);
      this.database = dao;
      this.query = statement;
   }

   @Override
   public Object compute() {
      Object newObserver;
      if(this.observer == null) {
         // Only the GroupDevice table is watched, so writes to other tables do not refresh this
         // list.
         newObserver = new GroupDeviceObserver(this, "GroupDevice");
         this.observer = (InvalidationTracker.Observer)newObserver;
         this.database.database.getInvalidationTracker().addObserver((InvalidationTracker.Observer)newObserver);
      }

      Cursor cursor = this.database.database.query(this.query);

      Object result;
      try {
         // Columns are resolved by name once per compute. A missing column makes
         // getColumnIndexOrThrow throw before any row is read, and the cursor is still closed in
         // finally.
         int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
         int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
         int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
         int idIndex = cursor.getColumnIndexOrThrow("id");
         int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
         int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
         int groupIdIndex = cursor.getColumnIndexOrThrow("groupId");
         int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
         int isMasterIndex = cursor.getColumnIndexOrThrow("isMaster");
         int slotIndex = cursor.getColumnIndexOrThrow("slot");
         int settingFailedIndex = cursor.getColumnIndexOrThrow("settingFailed");
         int orderIndex = cursor.getColumnIndexOrThrow("order");
         // Pre-sized to the row count. An empty result gives an empty list, never null.
         ArrayList groupDevices = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            GroupDevice groupDevice = new GroupDevice();
            Long timestamp;
            if(cursor.isNull(createdAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(createdAtIndex));
            }

            groupDevice.createdAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(updatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(updatedAtIndex));
            }

            groupDevice.updatedAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(serverUpdatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(serverUpdatedAtIndex));
            }

            groupDevice.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
            // The id column is stored in serverId, not in a field named id.
            groupDevice.serverId = cursor.getLong(idIndex);
            boolean failedDefault = false;
            boolean flag;
            if(cursor.getInt(markDeletedIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            groupDevice.markDeleted = flag;
            groupDevice.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
            groupDevice.groupId = cursor.getLong(groupIdIndex);
            groupDevice.deviceId = cursor.getLong(deviceIdIndex);
            // isMaster follows the same rule as the other flags: any non-zero integer gives true
            // and only 0 gives false.
            if(cursor.getInt(isMasterIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            groupDevice.isMaster = flag;
            groupDevice.slot = cursor.getInt(slotIndex);
            int failedValue = cursor.getInt(settingFailedIndex);
            flag = failedDefault;
            if(failedValue != 0) {
               flag = true;
            }

            groupDevice.settingFailed = flag;
            // slot and order are read with getInt without the isNull check used for the
            // timestamps, so these fields are always set to a number.
            groupDevice.order = cursor.getInt(orderIndex);
            groupDevices.add(groupDevice);
         }

         result = groupDevices;
      } finally {
         // The finally block closes the cursor even if mapping a row throws.
         cursor.close();
      }

      return result;
   }

   @Override
   public void finalize() {
      // Returns the statement to Room's query pool once the loader is garbage-collected. After
      // this the query must not be run again.
      this.query.release();
   }
}
