/*
 * Maps SectorSchedule objects to and from rows of the NorreLin table through Room. An insert
 * adapter, a delete adapter and an update adapter bind an object's fields to positional statement
 * parameters. The read methods walk a Cursor and rebuild objects field by field. Timestamps pass
 * through DbValueConverters as longs, start and end times through DateTimeConverter as strings,
 * booleans as 0 or 1, and both TimeMode fields as their integer values. Each write runs in its own
 * transaction on the shared RoomDatabase, and each read releases its Cursor and pooled query in a
 * finally block.
 */
package app.db.dao;

import android.database.Cursor;

import app.automation.dto.SectorScheduleEntity;
import app.db.convert.DateTimeConverter;
import app.db.entity.SectorSchedule;
import app.db.entity.SyncableEntity.SyncState;
import app.db.entity.TimestampedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room data access for the NorreLin table, which stores SectorSchedule rows. The adapters and
 * the shared statement are built once here and reused on every call.
 */
public final class NorreLinDaoImpl implements AssociationHistoryDao {
    /**
     * Every transaction, query and adapter in the class uses this one database instance, so all
     * writes here share its transaction state.
     */
    public final RoomDatabase database;
    /**
     * Used only by insert; its bind method must fill exactly the 24 parameters that its INSERT
     * string declares, in the same order.
     */
    public final EntityInsertionAdapter<SectorSchedule> insertionAdapter;
    /**
     * Matches rows by id alone, so only the serverId of the object passed to delete affects which
     * row is removed.
     */
    public final EntityDeletionOrUpdateAdapter<SectorSchedule> deletionAdapter;
    /**
     * Used only by update; binds the same 24 column values as the insert adapter plus a 25th
     * parameter for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<SectorSchedule> updateAdapter;
    /**
     * Backs updateSyncState; it is acquired and released on each call rather than held open.
     */
    public final SharedSQLiteStatement updateSyncStateStatement;

    /**
     * Only builds the adapters and the shared statement around the given database; no SQL runs
     * here, and each statement is prepared when an adapter or the shared statement is first used.
     */
    public NorreLinDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<SectorSchedule>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR IGNORE makes a conflicting row (for example, one with an existing id) leave
                // the table unchanged instead of raising an error. nullif(?, 0) turns a bound id
                // of 0 into NULL, so a serverId of 0 is stored as NULL, while a serverId of 42 is
                // stored as 42.
                return "INSERT OR IGNORE INTO `NorreLin`(`createdAt`,`updatedAt`,`serverUpdatedAt`,`id`,`markDeleted`,`syncState`,`uuid`,`sectorId`,`name`,`enabled`,`slot`,`startMin`,`startAfter`,`startSunrise`,`endMin`,`endAfter`,`endSunrise`,`midnightStart`,`midnightEnd`,`endTime`,`endMode`,`startTime`,`startMode`,`weekday`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SectorSchedule sectorSchedule) {
                SectorSchedule sectorSchedule2 = sectorSchedule;
                // A null timestamp binds SQL NULL instead of failing. Every nullable field below
                // follows the same pattern, so the read methods can tell NULL apart from 0 or an
                // empty value.
                Long createdAt = DbValueConverters.toTimestamp(sectorSchedule2.createdAt);
                if (createdAt == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, createdAt.longValue());
                }
                Long updatedAt = DbValueConverters.toTimestamp(sectorSchedule2.updatedAt);
                if (updatedAt == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, updatedAt.longValue());
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(sectorSchedule2.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, serverUpdatedAt.longValue());
                }
                long id = sectorSchedule2.serverId;
                // Bound as is; the nullif in the SQL, not this code, maps 0 to NULL.
                supportSQLiteStatement.bindLong(4, id);
                // Booleans are stored as 1 or 0. The read methods test the value with != 0, so any
                // nonzero value read back becomes true.
                supportSQLiteStatement.bindLong(5, sectorSchedule2.markDeleted ? 1 : 0);
                // The sync state is stored as the integer from DbValueConverters.fromSyncState.
                // Reads reverse it with toSyncState, and updateSyncState matches rows with the
                // same mapping.
                supportSQLiteStatement.bindLong(6, DbValueConverters.fromSyncState(sectorSchedule2.syncState));
                String uuid = sectorSchedule2.uuid;
                if (uuid == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, uuid);
                }
                supportSQLiteStatement.bindLong(8, sectorSchedule2.sectorId);
                String name = sectorSchedule2.name;
                if (name == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, name);
                }
                supportSQLiteStatement.bindLong(10, sectorSchedule2.enabled ? 1 : 0);
                supportSQLiteStatement.bindLong(11, (long) sectorSchedule2.slot);
                Integer startMin = sectorSchedule2.startMin;
                if (startMin == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    // Because startMin is a nullable Integer, NULL here means the field was unset,
                    // which is different from a stored 0 minutes.
                    supportSQLiteStatement.bindLong(12, (long) startMin.intValue());
                }
                supportSQLiteStatement.bindLong(13, sectorSchedule2.startAfter ? 1 : 0);
                supportSQLiteStatement.bindLong(14, sectorSchedule2.startSunrise ? 1 : 0);
                Integer endMin = sectorSchedule2.endMin;
                if (endMin == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindLong(15, (long) endMin.intValue());
                }
                supportSQLiteStatement.bindLong(16, sectorSchedule2.endAfter ? 1 : 0);
                supportSQLiteStatement.bindLong(17, sectorSchedule2.endSunrise ? 1 : 0);
                String midnightStart = sectorSchedule2.midnightStart;
                if (midnightStart == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, midnightStart);
                }
                String midnightEnd = sectorSchedule2.midnightEnd;
                if (midnightEnd == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, midnightEnd);
                }
                // The date-time is stored as the string from DateTimeConverter.formatDateTime, and
                // reads turn it back with parseDateTime. A null result binds NULL.
                String endTime = DateTimeConverter.formatDateTime(sectorSchedule2.endTime);
                if (endTime == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, endTime);
                }
                // getValue is called directly on endMode, so a null endMode throws
                // NullPointerException during binding and the insert does not run. The same rule
                // applies to startMode.
                supportSQLiteStatement.bindLong(21, (long) sectorSchedule2.endMode.getValue());
                String startTime = DateTimeConverter.formatDateTime(sectorSchedule2.startTime);
                if (startTime == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, startTime);
                }
                supportSQLiteStatement.bindLong(23, (long) sectorSchedule2.startMode.getValue());
                supportSQLiteStatement.bindLong(24, sectorSchedule2.weekday);
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SectorSchedule>(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes at most the rows whose id equals the bound value. If nothing matches,
                // the statement simply changes no rows.
                return "DELETE FROM `NorreLin` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SectorSchedule sectorSchedule) {
                supportSQLiteStatement.bindLong(1, sectorSchedule.serverId);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SectorSchedule>(roomDatabase) {
            @Override
            public String createQuery() {
                // SET also rewrites id, but it is bound to the same serverId as the WHERE key, so
                // the row keeps its id. With OR REPLACE, if the new values collide with a
                // uniqueness constraint on another row, SQLite deletes that other row before
                // updating this one, instead of failing.
                return "UPDATE OR REPLACE `NorreLin` SET `createdAt` = ?,`updatedAt` = ?,`serverUpdatedAt` = ?,`id` = ?,`markDeleted` = ?,`syncState` = ?,`uuid` = ?,`sectorId` = ?,`name` = ?,`enabled` = ?,`slot` = ?,`startMin` = ?,`startAfter` = ?,`startSunrise` = ?,`endMin` = ?,`endAfter` = ?,`endSunrise` = ?,`midnightStart` = ?,`midnightEnd` = ?,`endTime` = ?,`endMode` = ?,`startTime` = ?,`startMode` = ?,`weekday` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SectorSchedule sectorSchedule) {
                SectorSchedule sectorSchedule2 = sectorSchedule;
                Long createdAt = DbValueConverters.toTimestamp(sectorSchedule2.createdAt);
                if (createdAt == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, createdAt.longValue());
                }
                Long updatedAt = DbValueConverters.toTimestamp(sectorSchedule2.updatedAt);
                if (updatedAt == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, updatedAt.longValue());
                }
                Long serverUpdatedAt = DbValueConverters.toTimestamp(sectorSchedule2.serverUpdatedAt);
                if (serverUpdatedAt == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, serverUpdatedAt.longValue());
                }
                // Unlike the insert, no nullif wraps this parameter, so a serverId of 0 is written
                // as 0 and is also the key searched for in parameter 25.
                long id = sectorSchedule2.serverId;
                supportSQLiteStatement.bindLong(4, id);
                supportSQLiteStatement.bindLong(5, sectorSchedule2.markDeleted ? 1 : 0);
                supportSQLiteStatement.bindLong(6, DbValueConverters.fromSyncState(sectorSchedule2.syncState));
                String uuid = sectorSchedule2.uuid;
                if (uuid == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, uuid);
                }
                supportSQLiteStatement.bindLong(8, sectorSchedule2.sectorId);
                String name = sectorSchedule2.name;
                if (name == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, name);
                }
                supportSQLiteStatement.bindLong(10, sectorSchedule2.enabled ? 1 : 0);
                supportSQLiteStatement.bindLong(11, (long) sectorSchedule2.slot);
                Integer startMin = sectorSchedule2.startMin;
                if (startMin == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindLong(12, (long) startMin.intValue());
                }
                supportSQLiteStatement.bindLong(13, sectorSchedule2.startAfter ? 1 : 0);
                supportSQLiteStatement.bindLong(14, sectorSchedule2.startSunrise ? 1 : 0);
                Integer endMin = sectorSchedule2.endMin;
                if (endMin == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindLong(15, (long) endMin.intValue());
                }
                supportSQLiteStatement.bindLong(16, sectorSchedule2.endAfter ? 1 : 0);
                supportSQLiteStatement.bindLong(17, sectorSchedule2.endSunrise ? 1 : 0);
                String midnightStart = sectorSchedule2.midnightStart;
                if (midnightStart == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, midnightStart);
                }
                String midnightEnd = sectorSchedule2.midnightEnd;
                if (midnightEnd == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindString(19, midnightEnd);
                }
                String endTime = DateTimeConverter.formatDateTime(sectorSchedule2.endTime);
                if (endTime == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, endTime);
                }
                supportSQLiteStatement.bindLong(21, (long) sectorSchedule2.endMode.getValue());
                String startTime = DateTimeConverter.formatDateTime(sectorSchedule2.startTime);
                if (startTime == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindString(22, startTime);
                }
                supportSQLiteStatement.bindLong(23, (long) sectorSchedule2.startMode.getValue());
                supportSQLiteStatement.bindLong(24, sectorSchedule2.weekday);
                // This extra 25th parameter is the WHERE key. It uses the same serverId as
                // parameter 4, which is what keeps the row's id unchanged.
                supportSQLiteStatement.bindLong(25, sectorSchedule2.serverId);
            }
        };
        new AtomicBoolean(false);
        this.updateSyncStateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Changes every row whose state matches, whatever its other columns hold. For
                // example, with states A to B, all A rows become B and rows in any other state are
                // untouched.
                return "Update NorreLin set syncState = ? where syncState = ?";
            }
        };
    }

    // Moves every row in fromState to toState.
    @Override
    public void updateSyncState(SyncState fromState, SyncState toState) {
        // acquire hands out the shared compiled statement, and release in the finally block
        // returns it even if the update throws. Parameter 1 is the new state for SET and parameter
        // 2 is the old state for WHERE; swapping the two binds would move rows the opposite way.
        SupportSQLiteStatement acquire = this.updateSyncStateStatement.acquire();
        // endTransaction commits only if setTransactionSuccessful was reached. An exception from
        // the update therefore rolls the change back.
        this.database.beginTransaction();
        try {
            acquire.bindLong(1, DbValueConverters.fromSyncState(toState));
            acquire.bindLong(2, DbValueConverters.fromSyncState(fromState));
            // The number of rows changed is discarded, so callers cannot tell whether any row was
            // in fromState.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateSyncStateStatement.release(acquire);
        }
    }

    @Override
    public void delete(TimestampedEntity timestampedEntity) {
        // Callers must pass a SectorSchedule. Any other TimestampedEntity subtype throws
        // ClassCastException before the transaction starts.
        SectorSchedule sectorSchedule = (SectorSchedule) timestampedEntity;
        this.database.beginTransaction();
        try {
            // handle binds only serverId and runs the DELETE, and its row count is discarded.
            // setTransactionSuccessful is reached only if handle returns normally.
            this.deletionAdapter.handle(sectorSchedule);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SectorScheduleEntity> findBySyncState(SyncState syncState) {
        // The join aliases Sector.uuid as sectorUuid so it does not clash with NorreLin's own
        // uuid column. Because it is an inner join, schedules whose sectorId has no matching
        // Sector row are left out of the result.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT NorreLin.*, Sector.uuid as sectorUuid FROM NorreLin inner join Sector on Sector.id = NorreLin.sectorId where NorreLin.syncState = ?", 1);
        // The state is bound through the same integer mapping that the writers use, so the WHERE
        // clause compares like with like.
        acquire.bindLong(1, DbValueConverters.fromSyncState(syncState));
        Cursor query = this.database.query(acquire);
        try {
            // getColumnIndexOrThrow throws if the result lacks a column, so these names must match
            // both the NorreLin schema and the SELECT list.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("enabled");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("startMin");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("startAfter");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("startSunrise");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("endMin");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("endAfter");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("endSunrise");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("midnightStart");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("midnightEnd");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("endTime");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("endMode");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("startTime");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("startMode");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("weekday");
            int columnIndexOrThrow25 = query.getColumnIndexOrThrow("sectorUuid");
            // getCount presizes the list to the number of matching rows, so the loop adds to it
            // without resizing.
            ArrayList<SectorScheduleEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                SectorScheduleEntity sectorScheduleEntity = new SectorScheduleEntity();
                // Declared inside the loop, so each row starts with null and a NULL
                // serverUpdatedAt never takes the previous row's value.
                Long l = null;
                // isNull is checked first because getLong on a NULL column gives 0. Without the
                // check, a missing timestamp would turn into a timestamp of 0 instead of null.
                sectorScheduleEntity.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                sectorScheduleEntity.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                if (!query.isNull(columnIndexOrThrow3)) {
                    l = Long.valueOf(query.getLong(columnIndexOrThrow3));
                }
                sectorScheduleEntity.serverUpdatedAt = DbValueConverters.fromTimestamp(l);
                // id is read with getLong without a NULL check, so a row stored with a NULL id
                // (from a serverId of 0 on insert) comes back with serverId 0.
                sectorScheduleEntity.serverId = query.getLong(columnIndexOrThrow4);
                sectorScheduleEntity.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                sectorScheduleEntity.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                // getString returns null for NULL columns, so text fields keep their null state
                // without a separate check.
                sectorScheduleEntity.uuid = query.getString(columnIndexOrThrow7);
                sectorScheduleEntity.sectorId = query.getLong(columnIndexOrThrow8);
                sectorScheduleEntity.name = query.getString(columnIndexOrThrow9);
                sectorScheduleEntity.enabled = query.getInt(columnIndexOrThrow10) != 0;
                sectorScheduleEntity.slot = query.getInt(columnIndexOrThrow11);
                sectorScheduleEntity.startMin = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                sectorScheduleEntity.startAfter = query.getInt(columnIndexOrThrow13) != 0;
                sectorScheduleEntity.startSunrise = query.getInt(columnIndexOrThrow14) != 0;
                sectorScheduleEntity.endMin = query.isNull(columnIndexOrThrow15) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow15));
                sectorScheduleEntity.endAfter = query.getInt(columnIndexOrThrow16) != 0;
                sectorScheduleEntity.endSunrise = query.getInt(columnIndexOrThrow17) != 0;
                sectorScheduleEntity.midnightStart = query.getString(columnIndexOrThrow18);
                sectorScheduleEntity.midnightEnd = query.getString(columnIndexOrThrow19);
                // parseDateTime reverses the formatDateTime call used when binding, so the stored
                // string format must stay the one both methods agree on.
                sectorScheduleEntity.endTime = DateTimeConverter.parseDateTime(query.getString(columnIndexOrThrow20));
                // TimeMode.get maps the stored integer back to the enum that was written with
                // getValue.
                sectorScheduleEntity.endMode = SectorSchedule.TimeMode.get(query.getInt(columnIndexOrThrow21));
                sectorScheduleEntity.startTime = DateTimeConverter.parseDateTime(query.getString(columnIndexOrThrow22));
                sectorScheduleEntity.startMode = SectorSchedule.TimeMode.get(query.getInt(columnIndexOrThrow23));
                sectorScheduleEntity.weekday = query.getInt(columnIndexOrThrow24);
                // Taken from the joined Sector row and present only in this query, which is why
                // the result is SectorScheduleEntity and not plain SectorSchedule.
                sectorScheduleEntity.sectorUuid = query.getString(columnIndexOrThrow25);
                arrayList.add(sectorScheduleEntity);
            }
            // When no rows match, this is an empty list, never null.
            return arrayList;
        } finally {
            query.close();
            // The Cursor is closed before the query object goes back to Room's pool. After
            // release, acquire must not be bound or run again.
            acquire.release();
        }
    }

    /**
     * The object is written over the row whose id equals its serverId. If no row has that id,
     * nothing changes and no error is raised, because the count from handle is discarded.
     */
    @Override
    public void update(TimestampedEntity timestampedEntity) {
        SectorSchedule sectorSchedule = (SectorSchedule) timestampedEntity;
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(sectorSchedule);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the row id from insertAndReturnId. When OR IGNORE skips a conflicting row, the
     * insert reports -1 instead of an existing id.
     */
    @Override
    public long insert(TimestampedEntity timestampedEntity) {
        SectorSchedule sectorSchedule = (SectorSchedule) timestampedEntity;
        this.database.beginTransaction();
        try {
            // Runs inside the transaction, so a failure during binding or execution rolls back and
            // the exception reaches the caller with no row added.
            long insertAndReturnId = this.insertionAdapter.insertAndReturnId(sectorSchedule);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Looks up a row by id and rebuilds it without any Sector data. Returns null when no row has
     * that id.
     */
    public SectorSchedule getById(long id) {
        SectorSchedule sectorSchedule;
        // SELECT * returns only NorreLin columns, so there is no sectorUuid to read, unlike
        // findBySyncState.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * From NorreLin where id = ?", 1);
        acquire.bindLong(1, id);
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("enabled");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("startMin");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("startAfter");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("startSunrise");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("endMin");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("endAfter");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("endSunrise");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("midnightStart");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("midnightEnd");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("endTime");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("endMode");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("startTime");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("startMode");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("weekday");
            // Starts as null and is set only when the endMin column is non-NULL, so an unset end
            // minute stays null instead of 0.
            Integer endMin = null;
            // moveToFirst returns false on an empty result, which leads to the null return. If
            // more than one row matched, only the first is read.
            if (query.moveToFirst()) {
                sectorSchedule = new SectorSchedule();
                sectorSchedule.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                sectorSchedule.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                sectorSchedule.serverUpdatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3)));
                sectorSchedule.serverId = query.getLong(columnIndexOrThrow4);
                sectorSchedule.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                sectorSchedule.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                sectorSchedule.uuid = query.getString(columnIndexOrThrow7);
                sectorSchedule.sectorId = query.getLong(columnIndexOrThrow8);
                sectorSchedule.name = query.getString(columnIndexOrThrow9);
                sectorSchedule.enabled = query.getInt(columnIndexOrThrow10) != 0;
                sectorSchedule.slot = query.getInt(columnIndexOrThrow11);
                sectorSchedule.startMin = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                sectorSchedule.startAfter = query.getInt(columnIndexOrThrow13) != 0;
                sectorSchedule.startSunrise = query.getInt(columnIndexOrThrow14) != 0;
                if (!query.isNull(columnIndexOrThrow15)) {
                    endMin = Integer.valueOf(query.getInt(columnIndexOrThrow15));
                }
                sectorSchedule.endMin = endMin;
                sectorSchedule.endAfter = query.getInt(columnIndexOrThrow16) != 0;
                sectorSchedule.endSunrise = query.getInt(columnIndexOrThrow17) != 0;
                sectorSchedule.midnightStart = query.getString(columnIndexOrThrow18);
                sectorSchedule.midnightEnd = query.getString(columnIndexOrThrow19);
                sectorSchedule.endTime = DateTimeConverter.parseDateTime(query.getString(columnIndexOrThrow20));
                sectorSchedule.endMode = SectorSchedule.TimeMode.get(query.getInt(columnIndexOrThrow21));
                sectorSchedule.startTime = DateTimeConverter.parseDateTime(query.getString(columnIndexOrThrow22));
                sectorSchedule.startMode = SectorSchedule.TimeMode.get(query.getInt(columnIndexOrThrow23));
                sectorSchedule.weekday = query.getInt(columnIndexOrThrow24);
            } else {
                sectorSchedule = null;
            }
            return sectorSchedule;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Finds the schedule for one slot of one sector, or returns null when none exists. There is no
     * ORDER BY, so if several rows share the same sector and slot, which one is returned depends
     * on SQLite's row order.
     */
    public SectorSchedule getBySectorAndSlot(long sectorId, int slot) {
        SectorSchedule sectorSchedule;
        // The 2 passed to acquire is the number of placeholders. Index 1 is sectorId and index 2
        // is slot, matching their order in the WHERE clause.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * From NorreLin where sectorId = ? and slot = ?", 2);
        acquire.bindLong(1, sectorId);
        acquire.bindLong(2, (long) slot);
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("createdAt");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("updatedAt");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("serverUpdatedAt");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("markDeleted");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("syncState");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("uuid");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("sectorId");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("enabled");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("slot");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("startMin");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("startAfter");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("startSunrise");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("endMin");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("endAfter");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("endSunrise");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("midnightStart");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("midnightEnd");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("endTime");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("endMode");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("startTime");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("startMode");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("weekday");
            Integer endMin = null;
            // Builds the object from the first row only, reading columns the same way as getById,
            // including the NULL checks for the timestamps and for startMin and endMin.
            if (query.moveToFirst()) {
                sectorSchedule = new SectorSchedule();
                sectorSchedule.createdAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow) ? null : Long.valueOf(query.getLong(columnIndexOrThrow)));
                sectorSchedule.updatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow2) ? null : Long.valueOf(query.getLong(columnIndexOrThrow2)));
                sectorSchedule.serverUpdatedAt = DbValueConverters.fromTimestamp(query.isNull(columnIndexOrThrow3) ? null : Long.valueOf(query.getLong(columnIndexOrThrow3)));
                sectorSchedule.serverId = query.getLong(columnIndexOrThrow4);
                sectorSchedule.markDeleted = query.getInt(columnIndexOrThrow5) != 0;
                sectorSchedule.syncState = DbValueConverters.toSyncState(query.getInt(columnIndexOrThrow6));
                sectorSchedule.uuid = query.getString(columnIndexOrThrow7);
                sectorSchedule.sectorId = query.getLong(columnIndexOrThrow8);
                sectorSchedule.name = query.getString(columnIndexOrThrow9);
                sectorSchedule.enabled = query.getInt(columnIndexOrThrow10) != 0;
                sectorSchedule.slot = query.getInt(columnIndexOrThrow11);
                sectorSchedule.startMin = query.isNull(columnIndexOrThrow12) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow12));
                sectorSchedule.startAfter = query.getInt(columnIndexOrThrow13) != 0;
                sectorSchedule.startSunrise = query.getInt(columnIndexOrThrow14) != 0;
                if (!query.isNull(columnIndexOrThrow15)) {
                    endMin = Integer.valueOf(query.getInt(columnIndexOrThrow15));
                }
                sectorSchedule.endMin = endMin;
                sectorSchedule.endAfter = query.getInt(columnIndexOrThrow16) != 0;
                sectorSchedule.endSunrise = query.getInt(columnIndexOrThrow17) != 0;
                sectorSchedule.midnightStart = query.getString(columnIndexOrThrow18);
                sectorSchedule.midnightEnd = query.getString(columnIndexOrThrow19);
                sectorSchedule.endTime = DateTimeConverter.parseDateTime(query.getString(columnIndexOrThrow20));
                sectorSchedule.endMode = SectorSchedule.TimeMode.get(query.getInt(columnIndexOrThrow21));
                sectorSchedule.startTime = DateTimeConverter.parseDateTime(query.getString(columnIndexOrThrow22));
                sectorSchedule.startMode = SectorSchedule.TimeMode.get(query.getInt(columnIndexOrThrow23));
                sectorSchedule.weekday = query.getInt(columnIndexOrThrow24);
            } else {
                sectorSchedule = null;
            }
            return sectorSchedule;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
