/*
 * Loads every row of a prepared Room query as a ThermostatTimer list and publishes it through
 * ComputableLiveData, re-running the query when the ThermostatTimer table changes. The first
 * compute creates a ScheduleObserver for that table, with this loader as owner, and adds it to the
 * invalidation tracker reached through the DAO's database field. Each recompute opens a fresh
 * cursor over the shared query, maps all rows and closes the cursor.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.entity.ThermostatTimer;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class ThermostatTimerLoader extends ComputableLiveData {
   public final ThermostatTimerDao2 database;
   public final RoomSQLiteQuery query;
   /**
    * Null until the first compute registers the observer. It is kept afterwards, so the tracker
    * receives one observer per loader.
    */
   public InvalidationTracker.Observer observer;

   public ThermostatTimerLoader(ThermostatTimerDao2 dao, Executor executor, RoomSQLiteQuery statement) {
      super(executor);
      this.database = dao;
      this.query = statement;
   }

   @Override
   public Object compute() {
      Object newObserver;
      if(this.observer == null) {
         newObserver = new ScheduleObserver(this, "ThermostatTimer");
         this.observer = (InvalidationTracker.Observer) newObserver;
         this.database.database.getInvalidationTracker().addObserver((InvalidationTracker.Observer)newObserver);
      }

      Cursor cursor = this.database.database.query(this.query);

      Object result;
      try {
         // Column indexes are resolved once per compute. A missing column throws before any row is
         // mapped, and the cursor is still closed in finally.
         int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
         int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
         int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
         int idIndex = cursor.getColumnIndexOrThrow("id");
         int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
         int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
         int timerSetIdIndex = cursor.getColumnIndexOrThrow("timerSetId");
         int slotIndex = cursor.getColumnIndexOrThrow("slot");
         int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
         int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
         int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
         // Pre-sized to the row count. No rows yields an empty list, never null.
         ArrayList timers = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            ThermostatTimer timer = new ThermostatTimer();
            Long timestamp;
            if(cursor.isNull(createdAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(createdAtIndex));
            }

            timer.createdAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(updatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(updatedAtIndex));
            }

            timer.updatedAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(serverUpdatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(serverUpdatedAtIndex));
            }

            timer.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
            // The id column is stored in serverId. markDeleted below is true for any non-zero
            // integer.
            timer.serverId = cursor.getLong(idIndex);
            boolean deleted;
            if(cursor.getInt(markDeletedIndex) != 0) {
               deleted = true;
            } else {
               deleted = false;
            }

            timer.markDeleted = deleted;
            timer.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
            timer.timerSetId = cursor.getLong(timerSetIdIndex);
            timer.slot = cursor.getInt(slotIndex);
            // startTime, endTime and weekday are plain ints here. NorreLinLoader, by contrast,
            // parses its startTime and endTime from strings.
            timer.startTime = cursor.getInt(startTimeIndex);
            timer.endTime = cursor.getInt(endTimeIndex);
            timer.weekday = cursor.getInt(weekdayIndex);
            timers.add(timer);
         }

         result = timers;
      } finally {
         // The finally block closes the cursor whether the loop completes or throws.
         cursor.close();
      }

      return result;
   }

   @Override
   public void finalize() {
      // Returns the statement to Room's query pool when the loader is garbage-collected.
      this.query.release();
   }
}
