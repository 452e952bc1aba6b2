/*
 * Reads at most one SensorSettings record from a prepared Room query and publishes it through
 * ComputableLiveData, recomputing whenever the PIRSetting table changes. The first compute builds
 * an InvalidationObserver2 for that table, with this loader as owner, and adds it to the
 * database's invalidation tracker. Only the first cursor row is mapped, and an empty result yields
 * null. Levels, hold times and warm-white values are read as ints and the two mode columns as
 * longs. The night start and end go through DateTimeConverter.parseDateTime, and the sensor and
 * PIR modes through SensorSettings.SensorMode.fromInt and PirMode.fromInt.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomSQLiteQuery;

import app.db.convert.DateTimeConverter;
import app.db.entity.SensorSettings;

import java.util.concurrent.Executor;

public class PirSettingLoader extends ComputableLiveData {
   public final PirSettingDaoImpl database;
   public final RoomSQLiteQuery query;
   /**
    * Null until the first compute. The null check below keeps registration to a single observer
    * per loader.
    */
   public InvalidationTracker.Observer observer;

   public PirSettingLoader(PirSettingDaoImpl dao, Executor executor, RoomSQLiteQuery statement) {
      super(executor);
      this.database = dao;
      this.query = statement;
   }

   @Override
   public Object compute() {
      Object newObserver;
      if(this.observer == null) {
         // Only PIRSetting is watched, so writes to other tables do not refresh this value.
         newObserver = new InvalidationObserver2(this, "PIRSetting");
         this.observer = (InvalidationTracker.Observer) newObserver;
         this.database.db.getInvalidationTracker().addObserver((InvalidationTracker.Observer)newObserver);
      }

      // The database is reached through the DAO's db field here. Each recompute runs the same
      // shared query on a new cursor.
      Cursor cursor = this.database.db.query(this.query);

      Object result;
      try {
         // Column positions are looked up once before reading. A column absent from the query
         // result throws here, and the cursor is still closed in finally.
         int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
         int updatedAtIndex = cursor.getColumnIndexOrThrow("updatedAt");
         int serverUpdatedAtIndex = cursor.getColumnIndexOrThrow("serverUpdatedAt");
         int idIndex = cursor.getColumnIndexOrThrow("id");
         int markDeletedIndex = cursor.getColumnIndexOrThrow("markDeleted");
         int syncStateIndex = cursor.getColumnIndexOrThrow("syncState");
         int deviceIdIndex = cursor.getColumnIndexOrThrow("deviceId");
         int ambientThresholdIndex = cursor.getColumnIndexOrThrow("ambientThreshold");
         int basicLightEnabledIndex = cursor.getColumnIndexOrThrow("basicLightEnabled");
         int basicLightLevelIndex = cursor.getColumnIndexOrThrow("basicLightLevel");
         int basicLightHoldTimeIndex = cursor.getColumnIndexOrThrow("basicLightHoldTime");
         int dayTimeLevelIndex = cursor.getColumnIndexOrThrow("dayTimeLevel");
         int dayTimeModeIndex = cursor.getColumnIndexOrThrow("dayTimeMode");
         int holdTimeIndex = cursor.getColumnIndexOrThrow("holdTime");
         int nightTimeStartIndex = cursor.getColumnIndexOrThrow("nightTimeStart");
         int nightTimeEndIndex = cursor.getColumnIndexOrThrow("nightTimeEnd");
         int nightTimeModeIndex = cursor.getColumnIndexOrThrow("nightTimeMode");
         int nightTimeLevelIndex = cursor.getColumnIndexOrThrow("nightTimeLevel");
         int sensorModeIndex = cursor.getColumnIndexOrThrow("sensorMode");
         int pirModeIndex = cursor.getColumnIndexOrThrow("pirMode");
         int basicLightWarmWhiteIndex = cursor.getColumnIndexOrThrow("basicLightWarmWhite");
         int dayTimeWarmWhiteIndex = cursor.getColumnIndexOrThrow("dayTimeWarmWhite");
         int nightTimeWarmWhiteIndex = cursor.getColumnIndexOrThrow("nightTimeWarmWhite");
         // Only the first row is mapped. Any further rows the query returns are ignored.
         if(cursor.moveToFirst()) {
            SensorSettings settings = new SensorSettings();
            Long timestamp;
            if(cursor.isNull(createdAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(createdAtIndex));
            }

            settings.createdAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(updatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(updatedAtIndex));
            }

            settings.updatedAt = DbValueConverters.fromTimestamp(timestamp);
            if(cursor.isNull(serverUpdatedAtIndex)) {
               timestamp = null;
            } else {
               timestamp = Long.valueOf(cursor.getLong(serverUpdatedAtIndex));
            }

            settings.serverUpdatedAt = DbValueConverters.fromTimestamp(timestamp);
            // The id column is stored in serverId.
            settings.serverId = cursor.getLong(idIndex);
            boolean flag;
            if(cursor.getInt(markDeletedIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            settings.markDeleted = flag;
            settings.syncState = DbValueConverters.toSyncState(cursor.getInt(syncStateIndex));
            settings.deviceId = cursor.getLong(deviceIdIndex);
            // ambientThreshold and the level, hold-time and warm-white columns are read with
            // getInt and no isNull check, unlike the three timestamps.
            settings.ambientThreshold = cursor.getInt(ambientThresholdIndex);
            // basicLightEnabled becomes true for any non-zero integer and false only for 0.
            if(cursor.getInt(basicLightEnabledIndex) != 0) {
               flag = true;
            } else {
               flag = false;
            }

            settings.basicLightEnabled = flag;
            settings.basicLightLevel = cursor.getInt(basicLightLevelIndex);
            settings.basicLightHoldTime = cursor.getInt(basicLightHoldTimeIndex);
            settings.dayTimeLevel = cursor.getInt(dayTimeLevelIndex);
            // dayTimeMode, and nightTimeMode below, are read with getLong, unlike the int levels
            // beside them.
            settings.dayTimeMode = cursor.getLong(dayTimeModeIndex);
            settings.holdTime = cursor.getInt(holdTimeIndex);
            // The night window is stored as strings and parsed into date-time values by
            // DateTimeConverter.parseDateTime.
            settings.nightTimeStart = DateTimeConverter.parseDateTime(cursor.getString(nightTimeStartIndex));
            settings.nightTimeEnd = DateTimeConverter.parseDateTime(cursor.getString(nightTimeEndIndex));
            settings.nightTimeMode = cursor.getLong(nightTimeModeIndex);
            settings.nightTimeLevel = cursor.getInt(nightTimeLevelIndex);
            // The sensor and PIR modes are stored as integers and mapped by the fromInt methods on
            // SensorSettings.SensorMode and SensorSettings.PirMode.
            settings.sensorMode = SensorSettings.SensorMode.fromInt(cursor.getInt(sensorModeIndex));
            settings.pirMode = SensorSettings.PirMode.fromInt(cursor.getInt(pirModeIndex));
            settings.basicLightWarmWhite = cursor.getInt(basicLightWarmWhiteIndex);
            settings.dayTimeWarmWhite = cursor.getInt(dayTimeWarmWhiteIndex);
            settings.nightTimeWarmWhite = cursor.getInt(nightTimeWarmWhiteIndex);
            result = settings;
         } else {
            // No row gives null, so observers of this LiveData must handle a missing sensor
            // record.
            result = null;
         }
      } finally {
         // Closes the cursor on both the normal path and any exception thrown while mapping.
         cursor.close();
      }

      return result;
   }

   @Override
   public void finalize() {
      // Returns the statement to Room's query pool on finalization. The query must not be used
      // after this.
      this.query.release();
   }
}
