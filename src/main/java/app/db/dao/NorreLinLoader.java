/*
 * Reads at most one SectorSchedule from a prepared Room query and publishes it through
 * ComputableLiveData, re-running the query whenever the NorreLin table changes. The first compute
 * registers a NorreLinObserver whose invalidation calls back into this loader's invalidate. Only
 * the cursor's first row is mapped, so extra rows are ignored and an empty result publishes null.
 * Timestamps and the two minute offsets keep SQL NULL as a Java null. Flags turn any non-zero
 * integer into true, and the mode columns are mapped through SectorSchedule.TimeMode.get.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.convert.DateTimeConverter;
import app.db.entity.SectorSchedule;

import java.util.concurrent.Executor;

public class NorreLinLoader extends ComputableLiveData {
   public final NorreLinDaoImpl database;
   public final RoomSQLiteQuery query;
   /**
    * Set by the first compute and kept afterwards, so the tracker holds one observer for this
    * loader.
    */
   public InvalidationTracker.Observer observer;

   public NorreLinLoader(NorreLinDaoImpl dao, Executor executor, RoomSQLiteQuery statement) {
      super(executor);
      this.database = dao;
      this.query = statement;
   }

   @Override
   public Object compute() {
      Object value;
      // The NorreLin observer is registered once, on the first compute, and later runs reuse it.
      if(this.observer == null) {
         value = new NorreLinObserver(this, "NorreLin");
         this.observer = (InvalidationTracker.Observer)value;
         this.database.database.getInvalidationTracker().addObserver((InvalidationTracker.Observer)value);
      }

      // value held the new observer above and is reset here. It stays null unless the first row is
      // mapped below, and that null is what compute returns for an empty result.
      value = null;
      Cursor cursor = this.database.database.query(this.query);

      try {
         // All twenty-three column indexes are resolved once. Any missing name throws from
         // getColumnIndexOrThrow, and the finally block still closes the cursor.
         int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
         int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
         int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
         int idIndex = cursor.getColumnIndexOrThrow("id");
         int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
         int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
         int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
         int sectorIdIndex = cursor.getColumnIndexOrThrow("sectorId");
         int nameIndex = cursor.getColumnIndexOrThrow("name");
         int enabledIndex = cursor.getColumnIndexOrThrow("enabled");
         int slotIndex = cursor.getColumnIndexOrThrow("slot");
         int startMinIndex = cursor.getColumnIndexOrThrow("startMin");
         int startAfterIndex = cursor.getColumnIndexOrThrow("startAfter");
         int startSunriseIndex = cursor.getColumnIndexOrThrow("startSunrise");
         int endMinIndex = cursor.getColumnIndexOrThrow("endMin");
         int endAfterIndex = cursor.getColumnIndexOrThrow("endAfter");
         int endSunriseIndex = cursor.getColumnIndexOrThrow("endSunrise");
         int midnightStartIndex = cursor.getColumnIndexOrThrow("midnightStart");
         int midnightEndIndex = cursor.getColumnIndexOrThrow("midnightEnd");
         int endTimeIndex = cursor.getColumnIndexOrThrow("endTime");
         int endModeIndex = cursor.getColumnIndexOrThrow("endMode");
         int startTimeIndex = cursor.getColumnIndexOrThrow("startTime");
         int startModeIndex = cursor.getColumnIndexOrThrow("startMode");
         int weekdayIndex = cursor.getColumnIndexOrThrow("weekday");
         // moveToFirst maps only the first row. If the query returns three rows, rows two and
         // three are skipped; if it returns none, value stays null.
         if(cursor.moveToFirst()) {
            SectorSchedule schedule = new SectorSchedule();
            Long timestamp;
            if(cursor.isNull(createdAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(createdAtIndex));
            }

            schedule.createdAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(updatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(updatedAtIndex));
            }

            schedule.updatedAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(serverUpdatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(serverUpdatedAtIndex));
            }

            schedule.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
            // The id column goes into serverId, as in the other loaders.
            schedule.serverId = cursor.getLong(idIndex);
            boolean deleted;
            if(cursor.getInt(markDeletedIndex) != 0) {
               deleted = true;
            } else {
               deleted = false;
            }

            schedule.markDeleted = deleted;
            schedule.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
            // uuid and name are copied as strings with no conversion.
            schedule.uuid = cursor.getString(uuidIndex);
            schedule.sectorId = cursor.getLong(sectorIdIndex);
            schedule.name = cursor.getString(nameIndex);
            boolean flag;
            if(cursor.getInt(enabledIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            schedule.enabled = flag;
            schedule.slot = cursor.getInt(slotIndex);
            Integer minutes;
            // startMin is nullable: a NULL column gives a null Integer rather than 0, so an unset
            // offset stays distinguishable from a zero-minute one. endMin below follows the same
            // rule.
            if(cursor.isNull(startMinIndex)) {
               minutes = null;
            } else {
               minutes = Integer.valueOf(cursor.getInt(startMinIndex));
            }

            schedule.startMin = minutes;
            // startAfter, startSunrise, endAfter and endSunrise all treat any non-zero integer as
            // true. For example, a stored 0 gives false and a stored 1 gives true.
            if(cursor.getInt(startAfterIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            schedule.startAfter = flag;
            if(cursor.getInt(startSunriseIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            schedule.startSunrise = flag;
            if(cursor.isNull(endMinIndex)) {
               minutes = null;
            } else {
               minutes = Integer.valueOf(cursor.getInt(endMinIndex));
            }

            schedule.endMin = minutes;
            if(cursor.getInt(endAfterIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            schedule.endAfter = flag;
            if(cursor.getInt(endSunriseIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            schedule.endSunrise = flag;
            // midnightStart and midnightEnd are kept as raw strings. endTime and startTime below,
            // by contrast, go through DateTimeConverter.parseDateTime.
            schedule.midnightStart = cursor.getString(midnightStartIndex);
            schedule.midnightEnd = cursor.getString(midnightEndIndex);
            schedule.endTime = DateTimeConverter.parseDateTime(cursor.getString(endTimeIndex));
            // Mode columns are stored as integers and turned into SectorSchedule.TimeMode values
            // by TimeMode.get.
            schedule.endMode = SectorSchedule.TimeMode.get(cursor.getInt(endModeIndex));
            schedule.startTime = DateTimeConverter.parseDateTime(cursor.getString(startTimeIndex));
            schedule.startMode = SectorSchedule.TimeMode.get(cursor.getInt(startModeIndex));
            // weekday is copied as a plain int with no conversion.
            schedule.weekday = cursor.getInt(weekdayIndex);
            value = schedule;
         }

         // Returning inside try still runs the finally block, so the cursor is closed before the
         // value reaches ComputableLiveData.
         return value;
      } finally {
         cursor.close();
      }
   }

   @Override
   public void finalize() {
      // Returns the statement to Room's query pool when the loader is garbage-collected.
      this.query.release();
   }
}
