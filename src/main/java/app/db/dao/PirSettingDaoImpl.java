/*
 * Maps SensorSettings to rows of the PIRSetting table and back. The constructor builds three
 * entity adapters and one shared statement against the given database, and each public write runs
 * inside its own transaction. Dates are stored as epoch milliseconds, night times as formatted
 * text and modes as numbers. Reads resolve column indices by name: readFirst builds one
 * SensorSettings, and the sync query builds a list of DeviceSectorLink that also carries the
 * joined device and sector uuids.
 */
package app.db.dao;

import android.database.Cursor;

import app.automation.dto.DeviceSectorLink;
import app.db.convert.DateTimeConverter;
import app.db.entity.SensorSettings;
import app.db.entity.SyncableEntity;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Reads and writes PIRSetting rows, one per sensor device. Every write method casts its
 * TimestampedEntity argument to SensorSettings.
 */
public final class PirSettingDaoImpl implements SensorSettingsDao {
    /**
     * Every adapter and statement below is bound to this database, and every transaction is begun
     * and ended on it.
     */
    public final RoomDatabase db;
    public final EntityInsertionAdapter insertAdapter;
    public final EntityDeletionOrUpdateAdapter deleteAdapter;
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Holds one compiled statement that is reused across calls; acquire and release bracket each
     * use.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    public PirSettingDaoImpl(RoomDatabase database) {
        this.db = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // This column order fixes the bind positions used below: 23 placeholders, with id
                // fourth. OR IGNORE turns a conflicting insert into a no-op instead of an
                // exception. nullif writes id as NULL when serverId is 0 and writes any other
                // serverId as given.
                return "INSERT OR IGNORE INTO `PIRSetting`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`deviceId`,`ambientThreshold`,`basicLightEnabled`,`basicLightLevel`,`basicLightHoldTime`,`dayTimeLevel`,`dayTimeMode`,`holdTime`,`nightTimeStart`,`nightTimeEnd`,`nightTimeMode`,`nightTimeLevel`,`sensorMode`,`pirMode`,`basicLightWarmWhite`,`dayTimeWarmWhite`,`nightTimeWarmWhite`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                SensorSettings settings = (SensorSettings) entity;
                // Positions 1 to 3 are nullable dates: a null Date binds SQL NULL, otherwise its
                // epoch milliseconds, so a Date at 1000 ms binds the long 1000.
                Long l1 = DbValueConverters.toTimestamp(settings.createdAt);
                if (l1 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, l1);
                }
                Long l2 = DbValueConverters.toTimestamp(settings.updatedAt);
                if (l2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l2);
                }
                Long l3 = DbValueConverters.toTimestamp(settings.serverUpdatedAt);
                if (l3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, l3);
                }
                // Position 4 feeds the nullif above, so a 0 here ends up as NULL in the id column.
                statement.bindLong(4, settings.serverId);
                // Booleans are stored as 1 or 0, and the readers map any non-zero value back to
                // true.
                statement.bindLong(5, settings.markDeleted ? 1L : 0L);
                // A null syncState binds 0, which the readers turn back into the first SyncState
                // constant, not into null.
                statement.bindLong(6, DbValueConverters.fromSyncState(settings.syncState));
                statement.bindLong(7, settings.deviceId);
                statement.bindLong(8, settings.ambientThreshold);
                statement.bindLong(9, settings.basicLightEnabled ? 1L : 0L);
                statement.bindLong(10, settings.basicLightLevel);
                statement.bindLong(11, settings.basicLightHoldTime);
                statement.bindLong(12, settings.dayTimeLevel);
                statement.bindLong(13, settings.dayTimeMode);
                statement.bindLong(14, settings.holdTime);
                // Night start and end are stored as text produced by DateTimeConverter; a null
                // result binds SQL NULL.
                String nightTimeStart = DateTimeConverter.formatDateTime(settings.nightTimeStart);
                if (nightTimeStart == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, nightTimeStart);
                }
                String nightTimeEnd = DateTimeConverter.formatDateTime(settings.nightTimeEnd);
                if (nightTimeEnd == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, nightTimeEnd);
                }
                statement.bindLong(17, settings.nightTimeMode);
                statement.bindLong(18, settings.nightTimeLevel);
                // sensorMode and pirMode must be non-null, since getValue is called on them
                // directly and a null throws NullPointerException before anything is written.
                statement.bindLong(19, settings.sensorMode.getValue());
                statement.bindLong(20, settings.pirMode.getValue());
                statement.bindLong(21, settings.basicLightWarmWhite);
                statement.bindLong(22, settings.dayTimeWarmWhite);
                statement.bindLong(23, settings.nightTimeWarmWhite);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Deletes by key alone: only serverId is bound, so the entity's other fields don't
                // matter.
                return "DELETE FROM `PIRSetting` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                statement.bindLong(1, ((SensorSettings) entity).serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Sets every column, id included, then matches on the id in position 24; both come
                // from serverId, so the key doesn't change. OR REPLACE means that if the new
                // values collide with another row's unique constraint, that other row is removed
                // so the update can go through.
                return "UPDATE OR REPLACE `PIRSetting` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`deviceId` = ?,`ambientThreshold` = ?,`basicLightEnabled` = ?,`basicLightLevel` = ?,`basicLightHoldTime` = ?,`dayTimeLevel` = ?,`dayTimeMode` = ?,`holdTime` = ?,`nightTimeStart` = ?,`nightTimeEnd` = ?,`nightTimeMode` = ?,`nightTimeLevel` = ?,`sensorMode` = ?,`pirMode` = ?,`basicLightWarmWhite` = ?,`dayTimeWarmWhite` = ?,`nightTimeWarmWhite` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                SensorSettings settings = (SensorSettings) entity;
                Long l1 = DbValueConverters.toTimestamp(settings.createdAt);
                if (l1 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, l1);
                }
                Long l2 = DbValueConverters.toTimestamp(settings.updatedAt);
                if (l2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, l2);
                }
                Long l3 = DbValueConverters.toTimestamp(settings.serverUpdatedAt);
                if (l3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, l3);
                }
                // These are the same 23 bindings as the insert, in the same order, so the two
                // lists must be kept in step when a column is added.
                statement.bindLong(4, settings.serverId);
                statement.bindLong(5, settings.markDeleted ? 1L : 0L);
                statement.bindLong(6, DbValueConverters.fromSyncState(settings.syncState));
                statement.bindLong(7, settings.deviceId);
                statement.bindLong(8, settings.ambientThreshold);
                statement.bindLong(9, settings.basicLightEnabled ? 1L : 0L);
                statement.bindLong(10, settings.basicLightLevel);
                statement.bindLong(11, settings.basicLightHoldTime);
                statement.bindLong(12, settings.dayTimeLevel);
                statement.bindLong(13, settings.dayTimeMode);
                statement.bindLong(14, settings.holdTime);
                String nightTimeStart = DateTimeConverter.formatDateTime(settings.nightTimeStart);
                if (nightTimeStart == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, nightTimeStart);
                }
                String nightTimeEnd = DateTimeConverter.formatDateTime(settings.nightTimeEnd);
                if (nightTimeEnd == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, nightTimeEnd);
                }
                statement.bindLong(17, settings.nightTimeMode);
                statement.bindLong(18, settings.nightTimeLevel);
                statement.bindLong(19, settings.sensorMode.getValue());
                statement.bindLong(20, settings.pirMode.getValue());
                statement.bindLong(21, settings.basicLightWarmWhite);
                statement.bindLong(22, settings.dayTimeWarmWhite);
                statement.bindLong(23, settings.nightTimeWarmWhite);
                // This binds the WHERE id; if no row has this serverId, the update changes nothing
                // and raises no error.
                statement.bindLong(24, settings.serverId);
            }
        };
        this.updateSyncStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Moves rows in bulk: every row in the old state is switched to the new one,
                // whatever its device.
                return "Update PIRSetting set syncState = ? where syncState = ?";
            }
        };
    }

    @Override
    public void updateSyncState(SyncableEntity.SyncState oldState, SyncableEntity.SyncState newState) {
        // The shared statement must be released on every path, so release sits in finally, after
        // endTransaction.
        SupportSQLiteStatement statement = this.updateSyncStateStatement.acquire();
        this.db.beginTransaction();
        try {
            // newState fills the SET placeholder and oldState the WHERE one. For example,
            // updateSyncState(A, B) turns all A rows into B rows, and passing equal states changes
            // nothing.
            statement.bindLong(1, DbValueConverters.fromSyncState(newState));
            statement.bindLong(2, DbValueConverters.fromSyncState(oldState));
            statement.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateSyncStateStatement.release(statement);
        }
    }

    @Override
    public void delete(TimestampedEntity entity) {
        // Passing any other TimestampedEntity subtype throws ClassCastException before a
        // transaction starts.
        SensorSettings settings = (SensorSettings) entity;
        this.db.beginTransaction();
        try {
            // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the delete back.
            this.deleteAdapter.handle(settings);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void update(TimestampedEntity entity) {
        SensorSettings settings = (SensorSettings) entity;
        this.db.beginTransaction();
        try {
            // Uses the same transaction pattern as delete: a failure inside handle leaves the row
            // as it was.
            this.updateAdapter.handle(settings);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public long insert(TimestampedEntity entity) {
        SensorSettings settings = (SensorSettings) entity;
        this.db.beginTransaction();
        try {
            // Because of OR IGNORE, a row that conflicts is skipped and the returned id is -1
            // rather than an exception.
            long id = this.insertAdapter.insertAndReturnId(settings);
            this.db.setTransactionSuccessful();
            // Returning inside try still runs finally, so the transaction is ended before the id
            // reaches the caller.
            return id;
        } finally {
            this.db.endTransaction();
        }
    }

    // The settings in the given state with their device's and sector's uuids, as sent to the server.
    @Override
    public List<DeviceSectorLink> findBySyncState(SyncableEntity.SyncState syncState) {
        // The inner joins drop any setting whose device row, or that device's sector row, is
        // missing, so the result can hold fewer rows than there are settings in this state.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT PIRSetting.*, Sector.uuid as sectorUuid, Device.uuid as deviceUuid FROM PIRSetting inner join Device on Device.id = PIRSetting.deviceId inner join Sector on Sector.id = Device.sectorId where PIRSetting.syncState = ?", 1);
        query.bindLong(1, DbValueConverters.fromSyncState(syncState));
        Cursor cursor = this.db.query(query);
        try {
            // Indices are resolved once by name before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is missing from the result.
            int index1 = cursor.getColumnIndexOrThrow("createdAt");
            int index2 = cursor.getColumnIndexOrThrow("updatedAt");
            int index3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int index4 = cursor.getColumnIndexOrThrow("id");
            int index5 = cursor.getColumnIndexOrThrow("markDeleted");
            int index6 = cursor.getColumnIndexOrThrow("syncState");
            int index7 = cursor.getColumnIndexOrThrow("deviceId");
            int index8 = cursor.getColumnIndexOrThrow("ambientThreshold");
            int index9 = cursor.getColumnIndexOrThrow("basicLightEnabled");
            int index10 = cursor.getColumnIndexOrThrow("basicLightLevel");
            int index11 = cursor.getColumnIndexOrThrow("basicLightHoldTime");
            int index12 = cursor.getColumnIndexOrThrow("dayTimeLevel");
            int index13 = cursor.getColumnIndexOrThrow("dayTimeMode");
            int index14 = cursor.getColumnIndexOrThrow("holdTime");
            int index15 = cursor.getColumnIndexOrThrow("nightTimeStart");
            int index16 = cursor.getColumnIndexOrThrow("nightTimeEnd");
            int index17 = cursor.getColumnIndexOrThrow("nightTimeMode");
            int index18 = cursor.getColumnIndexOrThrow("nightTimeLevel");
            int index19 = cursor.getColumnIndexOrThrow("sensorMode");
            int index20 = cursor.getColumnIndexOrThrow("pirMode");
            int index21 = cursor.getColumnIndexOrThrow("basicLightWarmWhite");
            int index22 = cursor.getColumnIndexOrThrow("dayTimeWarmWhite");
            int index23 = cursor.getColumnIndexOrThrow("nightTimeWarmWhite");
            int index24 = cursor.getColumnIndexOrThrow("sectorUuid");
            int index25 = cursor.getColumnIndexOrThrow("deviceUuid");
            // The list is pre-sized to the row count; an empty result gives an empty list, never
            // null.
            ArrayList<DeviceSectorLink> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DeviceSectorLink link;
                link = new DeviceSectorLink();
                // isNull is checked first so that a NULL timestamp stays null instead of being
                // read as a number.
                link.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(index1) ? null : Long.valueOf(cursor.getLong(index1)));
                link.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(index2) ? null : Long.valueOf(cursor.getLong(index2)));
                link.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(index3) ? null : Long.valueOf(cursor.getLong(index3)));
                link.serverId = cursor.getLong(index4);
                link.markDeleted = cursor.getInt(index5) != 0;
                // toSyncState indexes values(), so a stored number outside the enum's range throws
                // here.
                link.syncState = DbValueConverters.toSyncState(cursor.getInt(index6));
                link.deviceId = cursor.getLong(index7);
                link.ambientThreshold = cursor.getInt(index8);
                link.basicLightEnabled = cursor.getInt(index9) != 0;
                link.basicLightLevel = cursor.getInt(index10);
                link.basicLightHoldTime = cursor.getInt(index11);
                link.dayTimeLevel = cursor.getInt(index12);
                // The two mode columns are read as long, while the other numeric settings are read
                // as int.
                link.dayTimeMode = cursor.getLong(index13);
                link.holdTime = cursor.getInt(index14);
                link.nightTimeStart = DateTimeConverter.parseDateTime(cursor.getString(index15));
                link.nightTimeEnd = DateTimeConverter.parseDateTime(cursor.getString(index16));
                link.nightTimeMode = cursor.getLong(index17);
                link.nightTimeLevel = cursor.getInt(index18);
                link.sensorMode = SensorSettings.SensorMode.fromInt(cursor.getInt(index19));
                link.pirMode = SensorSettings.PirMode.fromInt(cursor.getInt(index20));
                link.basicLightWarmWhite = cursor.getInt(index21);
                link.dayTimeWarmWhite = cursor.getInt(index22);
                link.nightTimeWarmWhite = cursor.getInt(index23);
                // The two uuids come from the joined Sector and Device rows, under the aliases
                // given in the SELECT.
                link.sectorUuid = cursor.getString(index24);
                link.deviceUuid = cursor.getString(index25);
                list.add(link);
            }
            return list;
        } finally {
            // The cursor and query are released in finally, even if mapping a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public SensorSettings findByDeviceId(long deviceId) {
        // With no ORDER BY, if several rows share this deviceId, SQLite decides which one
        // readFirst returns; if no row matches, the result is null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From PIRSetting where deviceId = ?", 1);
        query.bindLong(1, deviceId);
        return readFirst(query);
    }

    public SensorSettings getLatest() {
        // SQLite sorts NULL below every value, so in descending order a row with a NULL
        // serverUpdatedAt is picked only when every row's is NULL; an empty table gives null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * From PIRSetting order by serverUpdatedAt desc limit 1", 0);
        return readFirst(query);
    }

    /**
     * Shared by the single-row queries: maps only the first row, and closes the cursor and
     * releases the query itself, so callers must not reuse the query afterwards.
     */
    private SensorSettings readFirst(RoomSQLiteQuery query) {
        Cursor cursor = this.db.query(query);
        try {
            // These names must match the PIRSetting columns returned by SELECT *; a missing one
            // throws IllegalArgumentException.
            int index1 = cursor.getColumnIndexOrThrow("createdAt");
            int index2 = cursor.getColumnIndexOrThrow("updatedAt");
            int index3 = cursor.getColumnIndexOrThrow("serverUpdatedAt");
            int index4 = cursor.getColumnIndexOrThrow("id");
            int index5 = cursor.getColumnIndexOrThrow("markDeleted");
            int index6 = cursor.getColumnIndexOrThrow("syncState");
            int index7 = cursor.getColumnIndexOrThrow("deviceId");
            int index8 = cursor.getColumnIndexOrThrow("ambientThreshold");
            int index9 = cursor.getColumnIndexOrThrow("basicLightEnabled");
            int index10 = cursor.getColumnIndexOrThrow("basicLightLevel");
            int index11 = cursor.getColumnIndexOrThrow("basicLightHoldTime");
            int index12 = cursor.getColumnIndexOrThrow("dayTimeLevel");
            int index13 = cursor.getColumnIndexOrThrow("dayTimeMode");
            int index14 = cursor.getColumnIndexOrThrow("holdTime");
            int index15 = cursor.getColumnIndexOrThrow("nightTimeStart");
            int index16 = cursor.getColumnIndexOrThrow("nightTimeEnd");
            int index17 = cursor.getColumnIndexOrThrow("nightTimeMode");
            int index18 = cursor.getColumnIndexOrThrow("nightTimeLevel");
            int index19 = cursor.getColumnIndexOrThrow("sensorMode");
            int index20 = cursor.getColumnIndexOrThrow("pirMode");
            int index21 = cursor.getColumnIndexOrThrow("basicLightWarmWhite");
            int index22 = cursor.getColumnIndexOrThrow("dayTimeWarmWhite");
            int index23 = cursor.getColumnIndexOrThrow("nightTimeWarmWhite");
            SensorSettings settings;
            // Rows after the first are ignored; moveToFirst is false only when the result is
            // empty.
            if (cursor.moveToFirst()) {
                settings = new SensorSettings();
                settings.createdAt = DbValueConverters.fromTimestamp(cursor.isNull(index1) ? null : Long.valueOf(cursor.getLong(index1)));
                settings.updatedAt = DbValueConverters.fromTimestamp(cursor.isNull(index2) ? null : Long.valueOf(cursor.getLong(index2)));
                settings.serverUpdatedAt = DbValueConverters.fromTimestamp(cursor.isNull(index3) ? null : Long.valueOf(cursor.getLong(index3)));
                settings.serverId = cursor.getLong(index4);
                settings.markDeleted = cursor.getInt(index5) != 0;
                settings.syncState = DbValueConverters.toSyncState(cursor.getInt(index6));
                settings.deviceId = cursor.getLong(index7);
                settings.ambientThreshold = cursor.getInt(index8);
                settings.basicLightEnabled = cursor.getInt(index9) != 0;
                settings.basicLightLevel = cursor.getInt(index10);
                settings.basicLightHoldTime = cursor.getInt(index11);
                settings.dayTimeLevel = cursor.getInt(index12);
                settings.dayTimeMode = cursor.getLong(index13);
                settings.holdTime = cursor.getInt(index14);
                // Night times are parsed back from the text DateTimeConverter wrote in bind.
                settings.nightTimeStart = DateTimeConverter.parseDateTime(cursor.getString(index15));
                settings.nightTimeEnd = DateTimeConverter.parseDateTime(cursor.getString(index16));
                settings.nightTimeMode = cursor.getLong(index17);
                settings.nightTimeLevel = cursor.getInt(index18);
                // Modes are rebuilt from their stored numbers through fromInt, the reverse of the
                // getValue calls in bind.
                settings.sensorMode = SensorSettings.SensorMode.fromInt(cursor.getInt(index19));
                settings.pirMode = SensorSettings.PirMode.fromInt(cursor.getInt(index20));
                settings.basicLightWarmWhite = cursor.getInt(index21);
                settings.dayTimeWarmWhite = cursor.getInt(index22);
                settings.nightTimeWarmWhite = cursor.getInt(index23);
            } else {
                settings = null;
            }
            return settings;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
